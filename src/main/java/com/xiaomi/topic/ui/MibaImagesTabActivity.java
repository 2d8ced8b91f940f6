/*
 * Two-page image screen: page 0 shows hot images through HotImagesController, and page 1 lists new
 * posts from a TopicDataLoader through PostListController. Indicator clicks, ViewPager swipes and
 * lifecycle callbacks all go through currentTab. selectTab is where the old page is deselected and
 * stopped and the new one selected and started. A pick-photo button opens a popup whose four
 * entries hand off to a TopicPublisher for camera, gallery, doodle or GIF posting. A connectivity
 * receiver, registered for the activity's lifetime, drives the offline hint.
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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.TopicCacheLoader;
import com.xiaomi.topic.data.TopicDataLoader;
import com.xiaomi.topic.data.TopicSource;
import com.xiaomi.topic.manager.ImageLoader;

public class MibaImagesTabActivity extends Activity implements
		View.OnClickListener {
	View errorHint;

	TopicApi topicApi;

	HotImagesController hotController;
	PostListController newController;

	private View startPickPhotoView;
	private PopupWindow popupWindow;
	private TopicPublisher pickHelper;

	/**
	 * Indexed by tab number: position 0 is the hot indicator and 1 the new indicator.
	 */
	private final int[] indicatorIds = { R.id.hot_indicator,
			R.id.new_indicator };

	/**
	 * -1 means no tab selected yet; otherwise 0 or 1.
	 */
	private int currentTab = -1;
	private ViewPager viewPager;

	private PostFlags postFlags;
	TopicDataLoader dataLoader;
	private final BroadcastReceiver connectivityReceiver = new ImagesTabNetworkReceiver(
			this);

	private void setupIndicators() {
		findViewById(R.id.hot_indicator).setOnClickListener(this);
		findViewById(R.id.new_indicator).setOnClickListener(this);
		// currentTab is still -1 on first creation, so the hot tab opens first.
		if (currentTab == -1) {
			selectTab(0);
		} else {
			selectTab(1);
		}
	}

	/**
	 * A new popup is inflated on every show, so nothing carries over between openings.
	 */
	private void showPopup(View popupParentView) {
		createPopup();
		int yOffset = (int) this.getResources().getDimension(
				R.dimen.shangtu_list_top_distance);
		popupWindow.showAsDropDown(popupParentView, 0, yOffset);
		popupWindow.setAnimationStyle(0);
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
		// A background drawable is set together with focusability so the popup can be dismissed by
		// touching outside it or pressing back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Called from selectTab after a switch and from onResume; only the page shown gets the call.
	 */
	private void startCurrentTab() {
		if (currentTab == 0) {
			hotController.onStop();
		} else if (currentTab == 1) {
			newController.onResume();
		}
	}

	private void stopCurrentTab() {
		if (currentTab == 0) {
			hotController.onResume();
		} else if (currentTab == 1) {
			newController.onPause();
		}
	}

	public void selectTab(int index) {
		// Same-index calls return here. currentTab is set before setCurrentItem, so a page-change
		// callback that reselects the same page stops at this check.
		if (this.currentTab == index) {
			return;
		}
		this.closeContextMenu();
		// -1 means nothing was selected yet, so there is no old indicator or page to stop.
		if (this.currentTab != -1) {
			this.findViewById(indicatorIds[this.currentTab]).setSelected(false);
			stopCurrentTab();
		}
		this.currentTab = index;
		if (this.currentTab != -1) {
			this.findViewById(indicatorIds[this.currentTab]).setSelected(true);
			viewPager.setCurrentItem(this.currentTab);
			startCurrentTab();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests from the publisher take priority; other results reach the new-posts list only
		// while its tab is shown.
		if (pickHelper.isRequestCode(requestCode)) {
			pickHelper.onActivityResult(requestCode, resultCode, data);
		} else if (currentTab == 1) {
			newController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// When this activity is embedded in a parent Activity, back handling is left to the
		// parent.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		final long id = v.getId();
		if (id == R.id.hot_indicator) {
			StatLogger.postStat(this, "and_pic_hot");
			selectTab(0);
		} else if (id == R.id.new_indicator) {
			StatLogger.postStat(this, "and_pic_new");
			selectTab(1);
		} else if (id == R.id.whole_search_id) {
			StatLogger.postStat(this, "and_pic_search");
			Intent intent = new Intent(this, TopicSearchActivity.class);
			startActivity(intent);
		} else if (id == R.id.start_pick_photo) {
			StatLogger.postStat(this, "and_pic_picbtn");
			boolean isLogined = XMTopicApplication.checkLogin(this);
			if (isLogined) {
				showPopup(v);
			}
		} else if (id == R.id.insert_photo) {
			// Each popup entry closes the popup before starting its flow with the publisher.
			this.popupWindow.dismiss();
			pickHelper.takePhoto();
			StatLogger.postStat(this,
					"and_pic_picbtn_takepic");
		} else if (id == R.id.insert_image) {
			this.popupWindow.dismiss();
			pickHelper.pickImage();
			StatLogger.postStat(this,
					"and_pic_picbtn_selectpic");
		} else if (id == R.id.insert_doodle) {
			this.popupWindow.dismiss();
			pickHelper.handWrite();
			StatLogger.postStat(this,
					"and_pic_picbtn_doodle");
		} else if (id == R.id.insert_gif) {
			this.popupWindow.dismiss();
			pickHelper.recordGif();
			StatLogger.postStat(this,
					"and_pic_picbtn_gif");
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context menus belong only to the new-posts list; on tab 0 the item is left unhandled.
		if (!(currentTab == 1)) {
			return false;
		}
		return newController.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miba_images_tab);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.whole_search_id).setOnClickListener(this);

		errorHint = findViewById(R.id.error_hint);
		// The hint starts visible when offline; connectivityReceiver updates it afterwards.
		if (!NetworkUtils.isNetworkConnected(this)) {
			errorHint.setVisibility(View.VISIBLE);
		} else {
			errorHint.setVisibility(View.GONE);
		}
		errorHint.setOnClickListener(new ImagesTabNetworkHintClickListener(this));

		// Registered here and unregistered in onDestroy, so the registration spans the whole
		// activity.
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		startPickPhotoView = findViewById(R.id.start_pick_photo);
		startPickPhotoView.setOnClickListener(this);

		topicApi = new TopicApi(this);

		hotController = new HotImagesController(this);

		postFlags = new DefaultPostFlags();
		dataLoader = new TopicDataLoader(this);
		dataLoader.setKeyResolver(new ImagesTabItemIdProvider(this));
		dataLoader.setLoaderFactory(new TopicCacheLoader(topicApi));

		// The loader's source, key resolver and cache-backed loader factory are all set before
		// dataLoader is handed to the list controller.
		TopicSource guangchangSource = new TopicSource(-7L, 1);
		dataLoader.setDataSource(guangchangSource);

		ImagesTabActionListener callback = new ImagesTabActionListener(this);

		// The timestamp suffix gives each activity instance its own list id.
		String id3 = "new_images_square" + "_" + System.currentTimeMillis();
		newController = new PostListController(this, id3, postFlags, dataLoader,
				null, callback, "and_pic_new_click");
		viewPager.setAdapter(new ImagesTabPagerAdapter(this));
		viewPager.setOnPageChangeListener(new ImagesTabPageChangeListener(this));
		// Runs after the adapter and both controllers exist, because selectTab switches the page
		// and starts its controller.
		setupIndicators();
		// Assigned last; onActivityResult and the popup entries use it, and both run only after
		// onCreate returns.
		pickHelper = new ImagesTabPostListCallback(this, this, 166459L);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (currentTab == 1) {
			newController.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		hotController.onPause();
		hotController = null;

		newController.onDestroy();
		hotController = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stops the shown page before the shared ImageLoader is reset.
		stopCurrentTab();
		super.onPause();
		ImageLoader.getInstance(this).reset();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		newController.restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		startCurrentTab();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets the new-posts list store its state in the bundle before the framework saves the
		// views; onRestoreInstanceState reads it back after super.
		newController.saveState(outState);
		super.onSaveInstanceState(outState);
	}

}
