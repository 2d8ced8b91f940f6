/*
 * Hosts a two-tab songs screen in a ViewPager, where tab 0 is driven by HotSongsController and tab
 * 1 by a PostListController fed from a TopicDataLoader. The field currentTab is the shared state:
 * selectTab moves the pager and the indicator highlight, deactivating the old tab and activating
 * the new one. The lifecycle, context-menu and activity-result callbacks all route by currentTab.
 * onCreate must build both controllers and the pager adapter before initTabs, because selecting
 * the first tab already calls into them. A connectivity receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicDataLoader;
import com.xiaomi.topic.data.TopicQueryLoader;
import com.xiaomi.topic.data.TopicSource;
import com.xiaomi.topic.manager.ImageLoader;

public class MibaSongsTabActivity extends Activity implements
		View.OnClickListener {

	private PostFlags dataStore;
	TopicDataLoader dataLoader;
	TopicApi topicContext;
	private ViewPager viewPager;
	/**
	 * Indexed by tab number, so currentTab must be 0 or 1 wherever it is used as an index; -1
	 * means no tab has been selected yet.
	 */
	private final int[] indicatorIds = new int[] { R.id.hot_indicator,
			R.id.new_indicator };
	private int currentTab = -1;
	HotSongsController hotTab;
	PostListController newSongsController;
	View errorHintView;

	private final BroadcastReceiver connectivityReceiver = new SongsNetworkReceiver(
			this);
	TopicPublisher resultHandler;
	private View takePhotoView;
	
	private void initTabs() {
		findViewById(R.id.hot_indicator).setOnClickListener(this);
		findViewById(R.id.new_indicator).setOnClickListener(this);

		// With no tab selected yet, as when called from onCreate, tab 0 opens; otherwise tab 1 is
		// chosen.
		if (currentTab == -1) {
			selectTab(0);
		} else {
			selectTab(1);
		}
	}

	/**
	 * Only the visible tab is active: tab 0 refreshes its content and tab 1 resumes its list
	 * controller, so onResume and onPause touch just that tab.
	 */
	private void activateCurrentTab() {
		if (currentTab == 0) {
			hotTab.refresh();
		} else if (currentTab == 1) {
			newSongsController.onResume();
		}
	}

	private void deactivateCurrentTab() {
		if (currentTab == 0) {
			hotTab.scheduleRefresh();
		} else if (currentTab == 1) {
			newSongsController.onPause();
		}
	}

	public void selectTab(final int idx) {
		// Reselecting the current tab does nothing, so repeated taps or page-change callbacks
		// don't re-run activation or send stats again.
		if (currentTab == idx) {
			return;
		}

		// Context menus come from tab 1's list, so any open menu is closed before the tab changes
		// under it.
		closeContextMenu();
		if (currentTab != -1) {
			findViewById(indicatorIds[currentTab]).setSelected(false);
			deactivateCurrentTab();
		}

		currentTab = idx;
		if (currentTab != -1) {
			findViewById(indicatorIds[currentTab]).setSelected(true);
			viewPager.setCurrentItem(currentTab);
			activateCurrentTab();
		}
		
		// Any index other than 0, including -1, is logged as the new-songs tab.
		if (currentTab == 0) {
			StatLogger.postStat(this, "and_song_hot");
		}
		else {
			StatLogger.postStat(this, "and_song_new");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Requests recognised by resultHandler take priority; other results reach the list
		// controller only while tab 1 is shown, and are otherwise dropped.
		if (resultHandler.isRequestCode(requestCode))
			resultHandler.onActivityResult(requestCode, resultCode, data);
		else if (currentTab == 1)
			newSongsController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// When this activity is embedded in a parent activity, back is handed to the parent so the
		// container handles it.
		if (getParent() != null)
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		long id = v.getId();
		if (id == R.id.hot_indicator) {
			selectTab(0);
		} else if (id == R.id.new_indicator) {
			selectTab(1);
		} else if (id == R.id.whole_search_id) {
			StatLogger.postStat(MibaSongsTabActivity.this, "and_song_search");
			startActivity(new Intent(MibaSongsTabActivity.this, TopicSearchActivity.class));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return (currentTab == 1) ? newSongsController.onContextItemSelected(item)
				: false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.miba_songs_tab);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.whole_search_id).setOnClickListener(this);
		errorHintView = findViewById(R.id.error_hint);
		
		if (!NetworkUtils.isNetworkAvailable(MibaSongsTabActivity.this)) {
			errorHintView.setVisibility(View.VISIBLE);
		} else {
			errorHintView.setVisibility(View.GONE);
		}
		
		errorHintView.setOnClickListener(new SongsNetworkHintClickListener(this));
		
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		takePhotoView = findViewById(R.id.start_take_photo);
		takePhotoView.setOnClickListener(new SongsSingClickListener(this));
		topicContext = new TopicApi(this);
        hotTab = new HotSongsController(this);
		dataStore = new DefaultPostFlags();

		dataLoader = new TopicDataLoader(this);
		dataLoader.setKeyResolver(new SongsItemIdProvider(this));
		dataLoader.setLoaderFactory(new TopicQueryLoader(topicContext));
		dataLoader.setDataSource(new TopicSource(-6L, 1));

		// The timestamp suffix gives the controller a different key for each creation of this
		// activity.
		newSongsController = new PostListController(
				this,
				"new_songs_square_" + System.currentTimeMillis(),
				dataStore,
				dataLoader,
				null,
				new SongsActionListener(this),
				"and_song_new_click");
		// The adapter and page listener must be set before initTabs, since selectTab calls
		// setCurrentItem and activates a controller.
		viewPager.setAdapter(new SongsPagerAdapter(this));
		viewPager.setOnPageChangeListener(new SongsPageChangeListener(this));

		initTabs();

		resultHandler = new SongsPostListCallback(this, this, 174246L);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (currentTab == 1)
			newSongsController.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		hotTab.unregister();
		newSongsController.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The visible tab is deactivated before super.onPause, and the shared image loader is
		// reset afterwards.
		deactivateCurrentTab();
		super.onPause();
		ImageLoader.getInstance(this).reset();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		newSongsController.restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		activateCurrentTab();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Controller state is written before super, into the same Bundle that
		// onRestoreInstanceState later hands back to restoreState.
		newSongsController.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
