/*
 * Hosts the user's library as two pager tabs: local music at index 0 and the user's custom works
 * at index 1. Tab selection, lifecycle calls and the context and options menus are all routed by
 * selectedTab to whichever page is showing. onCreate reports an analytics event, wires close and
 * upload buttons, builds both pages and shows first-run hints in order via preference keys.
 * onActivityResult passes cancel and upload results back to the caller, toasts on save, and shows
 * a picked accompaniment in the local tab.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.PreferenceUtils;

/**
 * My Library Activity
 */
public class MyLibraryActivity extends Activity implements View.OnClickListener {
	/**
	 * Taken from the shared application sequence; other screens use it to start this activity and
	 * to recognise its results.
	 */
	public static final int requestCode = CommonApplication.nextSequence();
	Context context;
	
	/**
	 * Array position is the tab index: 0 for the local tab and 1 for the custom tab, matching the
	 * pager pages and every selectedTab branch.
	 */
	private final int[] tabViewIds = { IdRes.libraryTabLocal,
			IdRes.libraryTabCustom };

	private int selectedTab = -1;
	private ViewPager viewPager;
	
	MusicListPanel localTab;
	LocalWorksListPage customTab;
	
	private void initTabs() {
		findViewById(IdRes.libraryTabLocal).setOnClickListener(this);
		findViewById(IdRes.libraryTabCustom).setOnClickListener(this);
		// On first creation selectedTab is -1, so the local tab is chosen and started.
		if (selectedTab == -1) {
			selectTab(0);
		} else {
			selectTab(selectedTab);
		}
	}
	
	/**
     * Shows the first hint that has never been shown before.
     * Hints that were already shown are hidden and skipped.
     */
    private void showHintsOnce(String[] keys, View[] views) {
        // Empty arrays end the chain. An unseen hint is marked seen before it is shown, so it
        // appears at most once even if the screen closes right away. A seen hint is hidden and the
        // next pair is checked.
        if (keys.length == 0 || views.length == 0)
            return;
        
        if (!PreferenceUtils.getBoolean(this,
                keys[0], false)) {
            PreferenceUtils.putBoolean(this,
                    keys[0], true);
            views[0].setVisibility(View.VISIBLE);
            views[0].setOnClickListener(new ToggleTabsClickListener(this, views, keys));
        } else {
            views[0].setVisibility(View.INVISIBLE);
            showNextHint(keys, views);
        }
    }

	private void startCurrentTab() {
		// The custom tab is started with startRefresh, not onResume; -1 matches neither branch and
		// does nothing.
		if (selectedTab == 0)
			localTab.onResume();
		else if (selectedTab == 1)
			customTab.startRefresh();
	}
	
	/**
     * Try to unwrap the arrays, to show a hint.
     * If no hint is left, do nothing.
     */
    final void showNextHint(String[] keys, View[] views) {
        // Requires at least one element in both arrays, since a length of 0 makes a negative array
        // size. One remaining pair becomes empty arrays, which stops showHintsOnce.
        int length = keys.length - 1;
        String[] newKeys = new String[length];
        View[] newViews = new View[views.length - 1];
        System.arraycopy(keys, 1, newKeys, 0,
                keys.length - 1);
        System.arraycopy(views, 1, newViews, 0,
                views.length - 1);
        showHintsOnce(newKeys, newViews);
    }

	private void pauseCurrentTab() {
		if (selectedTab == 0)
			localTab.onPause();
		else if (selectedTab == 1) {
			customTab.onPause();
		}
	}
	
	public void selectTab(int index) {
		if (selectedTab != index) {
			// Any open context menu belongs to the old tab's list, so it is closed before
			// switching; a repeat selection of the same tab skips all of this.
			closeContextMenu();
			if (selectedTab != -1) {
				findViewById(tabViewIds[selectedTab]).setSelected(false);
				pauseCurrentTab();
			}
			selectedTab = index;
			if (selectedTab != -1) {
				findViewById(tabViewIds[selectedTab]).setSelected(true);
				viewPager.setCurrentItem(selectedTab);
				startCurrentTab();
			}
		}
	}

	/**
	 * Handle the results of the activities started from the library.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == MyLibraryActivity.requestCode
				|| requestCode == SongPublishActivity.requestCode
				|| requestCode == KMusicActivity.defaultRequestCode
    			|| requestCode == AccompanyListOfSingerActivity.requestCode) {
			// A cancel from a publish, player or singer screen closes the library and goes to the
			// caller; a save only shows a centred toast and keeps the library open.
			if (resultCode == SongPublishActivity.resultCancel) {
    			setResult(resultCode, intent);
    			finish();
    		} else if (resultCode == SongPublishActivity.resultSaved) { 
    			Toast toast = Toast.makeText(this,StringIds.songSavedToast,
    						Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    		}
		} else if (requestCode == UserCustomAccompanySelectorActivity.lrcFileRequestCode) {
			// Here the selector signals success with its accompanyRequestCode as the result code.
			// The chosen item is read from "result_music_file_info" and opened in the local tab.
			if (resultCode == UserCustomAccompanySelectorActivity.accompanyRequestCode) {
				MusicItem accompany = (MusicItem)intent.getSerializableExtra("result_music_file_info");
				localTab.showSongDetail(accompany);
			}
		} else if (requestCode == UploadCustomAccompanyActivity.requestCode) {
			// A successful upload is passed back to whoever opened the library, and the library
			// closes.
			if (resultCode == UploadCustomAccompanyActivity.resultOk) {
				setResult(resultCode, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		long id = v.getId();
		if (id == IdRes.libraryTabLocal)
			selectTab(0);
		else if (id == IdRes.libraryTabCustom)
			selectTab(1);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context menu picks go to the current tab: the local tab decides for itself, and the
		// custom tab treats every pick as a delete. With no tab selected the event is reported
		// handled.
		if (selectedTab == 0)
			return localTab.onContextItemSelected(item);
		else if (selectedTab == 1)
			return customTab.deleteItem(item);
		else
			return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(KgeLayoutIds.myLibrary);
		context = this;
		// Reports the "and_kge_mine" event through the kge callback each time the library screen
		// is created.
		KgeManager.getCallback().onUpdate(context,"and_kge_mine");
		// Set the cancel button event
		ImageView cancelView = (ImageView)findViewById(IdRes.close);
		cancelView.setOnClickListener(new CloseLibraryClickListener(this));
		TextView uploadAccompany = (TextView)findViewById(IdRes.uploadAccompany);
		uploadAccompany.setOnClickListener(new UploadAccompanyClickListener(this));
		localTab = new MusicListPanel(this);
		customTab = new LocalWorksListPage(this);
		viewPager = (ViewPager) findViewById(IdRes.pager);
		viewPager.setAdapter(new LibraryPagerAdapter(this));
		viewPager.setOnPageChangeListener(new LibraryPageChangeListener(this));
		// Both pages and the pager adapter must exist before initTabs, because selecting a tab
		// pages to it and starts it.
		initTabs();
		// Show sing without hint
        String[] tips = new String[] { "post_kge_sing_with_custom_accompany_hint_showed",
                "post_kge_sing_without_accompany_hint_showed" };
        View[] tipBtns = new View[] {
                findViewById(IdRes.singWithCustomAccompanyHint),
                findViewById(IdRes.singWithoutAccompanyHint)
        };
        // The custom-accompaniment hint is checked first, then the sing-without-accompaniment
        // hint.
        showHintsOnce(tips, tipBtns);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if (selectedTab == 0)
			localTab.onCreateContextMenu(menu, view, menuInfo);
		else if (selectedTab == 1)
			customTab.createContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu built depends on the tab showing when it is created.
		if (selectedTab == 0)
			return localTab.onCreateMenu(menu);
		else if (selectedTab == 1)
			return customTab.createOptionsMenu(menu);
		else
			return true;
	}
	
	/**
	 * Remove listener
	 */
	@Override
	public void onDestroy() {
		// Each page removes its own observer or listener before the superclass destroy.
		localTab.unregisterObserver();
		customTab.unregisterListener();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item triggers the tab's single action without checking which item was
		// picked: the local tab shows its loading panel, and the custom tab enters select mode.
		if (selectedTab == 0)
			localTab.showLoadingPanel();
		else if (selectedTab == 1)
			customTab.enterSelectMode();
		return true;
	}
	
	/**
	 * Pause the current tab.
	 */
	@Override
	protected void onPause() {
		// The visible tab is paused before the superclass pause, and restarted in onResume after
		// the superclass resume.
		pauseCurrentTab();
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored in the same order onSaveInstanceState writes, with each page reading its own
		// entries from the shared bundle.
		localTab.restoreState(savedInstanceState);
		customTab.restoreState(savedInstanceState);
	}
	
	/**
	 * Resume the current tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startCurrentTab();
	}
	
	/**
	 * Save the state of both tabs.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		localTab.saveState(savedInstanceState);
		customTab.saveState(savedInstanceState);
	}
}
