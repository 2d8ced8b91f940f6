/*
 * Three-page popular-content screen: page 0 for songs (HotSongsController), page 1 for topics
 * (HotTopicView) and page 2 for hot images (HotImagesController). Apart from the range reset in
 * currentTabHelper, currentTab changes only in selectTab. selectTab logs a statistic, pauses the
 * old page, selects and resumes the new one and updates the shared action button. Each page has
 * its own TopicPublisher in tabHelpers. The action button, popup entries, song pickers and
 * activity results all go to the helper of the page shown.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.manager.ImageLoader;

public class MibaRemenActivity extends Activity implements View.OnClickListener {
	HotSongsController songController;
	HotImagesController hotController;
	HotTopicView huatiController;

	TopicApi helper;
	private PopupWindow popupWindow;
	View songIndicator;
	View picIndicator;
	View huatiIndicator;
	View errorHint;

	/**
	 * Index order matches tabIcons and tabHelpers: 0 song, 1 topic, 2 picture.
	 */
	private final int[] indicatorIds = { R.id.song_indicator,
			R.id.huati_indicator, R.id.pic_indicator };

	/**
	 * Action-button icon per tab; index 1 is not shown, because the button is hidden on the topic
	 * tab.
	 */
	int[] tabIcons = { R.drawable.top_sing, R.drawable.top_huati,
			R.drawable.top_take_photo };
	private ImageView actionButton;

	private int currentTab = -1;
	private ViewPager viewPager;
	private final BroadcastReceiver connectivityReceiver = new RemenNetworkReceiver(
			this);
	/**
	 * Filled by initTabHelpers, which runs after setupIndicators, so every slot is null while the
	 * first tab is selected.
	 */
	private TopicPublisher[] tabHelpers = new TopicPublisher[3];

	private void showPopup(View popupParentView) {
		createPopup();
		int yOffset = (int) this.getResources().getDimension(
				R.dimen.shangtu_list_top_distance);
		popupWindow.showAsDropDown(popupParentView, 0, yOffset);
		popupWindow.setAnimationStyle(0);
	}

	private void setupIndicators() {
		songIndicator = findViewById(R.id.song_indicator);
		huatiIndicator = findViewById(R.id.huati_indicator);
		picIndicator = findViewById(R.id.pic_indicator);
		songIndicator.setOnClickListener(this);
		huatiIndicator.setOnClickListener(this);
		picIndicator.setOnClickListener(this);
		if (currentTab == -1) {
			// First creation opens the topic tab; a later call reselects the current tab, which
			// selectTab ignores as unchanged.
			selectTab(1);
		} else {
			selectTab(currentTab);
		}
	}

	/**
	 * Counterpart of pauseTab for the same index; called after a switch and from onResume.
	 */
	private void resumeTab() {
		if (currentTab == 0) {
			songController.refresh();
		} else if (currentTab == 1) {
			huatiController.onResume();
		} else if (currentTab == 2) {
			hotController.onStop();
		}
	}

	private void pauseTab() {
		if (currentTab == 0) {
			songController.scheduleRefresh();
		} else if (currentTab == 1) {
			huatiController.onPause();
		} else if (currentTab == 2)
			hotController.onResume();
	}

	private void createPopup() {
		View layout = getLayoutInflater().inflate(
				R.layout.take_images_popup, null);
		layout.findViewById(R.id.insert_photo).setOnClickListener(this);
		layout.findViewById(R.id.insert_image).setOnClickListener(this);
		layout.findViewById(R.id.insert_doodle).setOnClickListener(this);
		layout.findViewById(R.id.insert_gif).setOnClickListener(this);
		int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	void initTabHelpers() {
		tabHelpers[0] = new RemenNewPostCallback(this, this, 174246L);
		tabHelpers[1] = new RemenTopicCallback(this, this, 166459L);
		tabHelpers[2] = new RemenFeedCallback(this, this, 166459L);
	}

	public void selectTab(int index) {
		// Reselecting the shown tab logs nothing and changes nothing.
		if (this.currentTab == index) {
			return;
		}
		if (index == 0) {
			StatLogger.postStat(this, "and_song_hot");
		} else if (1 == index) {
			StatLogger.postStat(this, "and_hot_topic");
		} else if (2 == index) {
			StatLogger.postStat(this, "and_pic_hot");
		}
		this.closeContextMenu();
		if (this.currentTab != -1) {
			this.findViewById(indicatorIds[this.currentTab]).setSelected(false);
			pauseTab();
		}
		this.currentTab = index;
		if (this.currentTab != -1) {
			this.findViewById(indicatorIds[this.currentTab]).setSelected(true);
			viewPager.setCurrentItem(this.currentTab);
			resumeTab();
		}
		// The topic tab has no action button; other tabs show the icon for currentTab, e.g. tab 2
		// shows the take-photo icon.
		if (index == 1) {
			actionButton.setVisibility(View.INVISIBLE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImageResource(tabIcons[currentTab]);
		}
	}

	TopicPublisher currentTabHelper() {
		// An out-of-range tab, including -1 before any selection, is reset to 2, so the image
		// helper is used.
		if (currentTab < 0 || currentTab >= tabHelpers.length) {
			currentTab = 2;
		}
		return tabHelpers[currentTab];
	}

	public void openDiangetai() {
		currentTabHelper().chooseSong();
	}

	public void openGeku() {
		currentTabHelper().chooseAccompaniment(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The current helper gets first claim on results; the topic view gets the rest, but only
		// on tab 1.
		if (currentTabHelper().isRequestCode(requestCode)) {
			currentTabHelper().onActivityResult(requestCode, resultCode, data);
		} else if (1 == currentTab) {
			huatiController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		final long id = v.getId();
		if (id == R.id.song_indicator) {
			selectTab(0);
		} else if (id == R.id.huati_indicator) {
			selectTab(1);
		} else if (id == R.id.pic_indicator) {
			selectTab(2);
		} else if (id == R.id.remen_action_btn) {
			// The one action button does something different on each tab: tab 0 picks a song, tab
			// 1 opens the floating input, and tab 2 checks login and shows the image popup.
			if (currentTab == 0) {
				StatLogger.postStat(getApplicationContext(),
						"and_song_singbtn");
				currentTabHelper().chooseSong();
			} else if (1 == currentTab) {
				currentTabHelper().openFloatInput();
			} else if (2 == currentTab) {
				StatLogger.postStat(this, "and_pic_picbtn");
				boolean isLogined = XMTopicApplication.checkLogin(this);
				if (isLogined) {
					showPopup(v);
				}
			}
		} else if (id == R.id.insert_photo) {
			// Here the helper starts its flow before the popup is dismissed.
			currentTabHelper().takePhoto();
			this.popupWindow.dismiss();
		} else if (id == R.id.insert_image) {
			currentTabHelper().pickImage();
			this.popupWindow.dismiss();
		} else if (id == R.id.insert_doodle) {
			currentTabHelper().handWrite();
			this.popupWindow.dismiss();
		} else if (id == R.id.insert_gif) {
			currentTabHelper().recordGif();
			this.popupWindow.dismiss();
		} else if (id == R.id.whole_search_id) {
			StatLogger.postStat(this, "and_song_search");
			Intent intent = new Intent(this, TopicSearchActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miba_remen_tab);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.whole_search_id).setOnClickListener(this);

		errorHint = findViewById(R.id.error_hint);
		if (!NetworkUtils.isNetworkConnected(this)) {
			errorHint.setVisibility(View.VISIBLE);
		} else {
			errorHint.setVisibility(View.GONE);
		}
		errorHint.setOnClickListener(new RemenNetworkHintClickListener(this));
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// Looked up before setupIndicators, because selectTab sets its visibility and icon.
		actionButton = (ImageView) findViewById(R.id.remen_action_btn);
		actionButton.setOnClickListener(this);

		helper = new TopicApi(this);
		songController = new HotSongsController(this);
		huatiController = new HotTopicView(this);
		hotController = new HotImagesController(this);
		viewPager.setAdapter(new RemenPagerAdapter(this));
		viewPager.setOnPageChangeListener(new RemenPageChangeListener(this));
		// The adapter and controllers exist by now, so the first selectTab can switch pages and
		// resume one.
		setupIndicators();
		initTabHelpers();
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(connectivityReceiver);
		songController.unregister();
		hotController.onPause();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses the shown page, then resets the shared ImageLoader after the framework pause.
		pauseTab();
		super.onPause();
		ImageLoader.getInstance(this).reset();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTab();
	}

}
