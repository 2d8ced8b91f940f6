/*
 * Hosts five accompaniment sources as tabs over a ViewPager: local, custom, popular, new and
 * artist lists. The tab bar, the pager and each page object share one index (0 to 4). selectTab
 * pauses the old page and starts the new one, and onPause and onResume do the same for whichever
 * tab is current. A download badge follows AccompanyDownloadManager through a listener registered
 * in onCreate and removed in onDestroy. First-run hints are shown one at a time through
 * showHintsOnce and showNextHint, which record each shown hint under a preference key. Results
 * from the library, search, player and singer screens either go back to the caller, open the
 * library after a save, or add an uploaded song to the custom tab.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.FemaleSingerSource;
import com.xiaomi.channel.common.listing.data.DownloadListener;
import com.xiaomi.channel.common.listing.data.MaleSingerSource;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.listing.data.SingerIndexSource;
import com.xiaomi.channel.common.utils.PreferenceUtils;

/**
 * Activity for choosing an accompaniment from several tabs.
 */
public class ChooseAccompanyActivity extends Activity implements View.OnClickListener {
	Context context;
	TextView badgeView;
	DownloadListener observer;
	
	/**
	 * Array position is the tab index used by selectTab, the pager and the page fields; the order
	 * must match the pages supplied by AccompanyPagerAdapter.
	 */
	private final int[] tabViewIds = { IdRes.tabLocalAccompany,
			IdRes.tabCustomAccompany, IdRes.tabPopularAccompany, IdRes.tabNewAccompany, IdRes.tabArtistAccompany };

	/**
	 * A value of -1 means no tab has been selected yet; initTabs then picks tab 0.
	 */
	private int selectedTab = -1;
	private ViewPager viewPager;
	
	AccompanyListPage localAccompanyTab;
	SongListPage customAccompanyTab;
	SingerListView popularAccompanyTab;
	SingerListView newAccompanyTab;
	SingerListView artistAccompanyTab;
	
	/**
	 * Init tabs and select the current one.
	 */
	private void initTabs() {
		findViewById(IdRes.tabLocalAccompany).setOnClickListener(this);
		findViewById(IdRes.tabCustomAccompany).setOnClickListener(this);
		findViewById(IdRes.tabPopularAccompany).setOnClickListener(this);
		findViewById(IdRes.tabNewAccompany).setOnClickListener(this);
		findViewById(IdRes.tabArtistAccompany).setOnClickListener(this);
		// A freshly created activity always has -1 here, so tab 0 is selected and its page
		// started.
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
        // Empty arrays end the hint chain. If keys[0] is unset, it is recorded as true at once and
        // that hint is shown with a dismiss listener. If it is already set, the hint is hidden and
        // the check moves to the next pair. For example, with the search hint already seen and the
        // library hint unseen, only the library hint appears.
        if (keys.length == 0 || views.length == 0)
            return;
        
        if (!PreferenceUtils.getBoolean(this,
                keys[0], false)) {
            PreferenceUtils.putBoolean(this,
                    keys[0], true);
            views[0].setVisibility(View.VISIBLE);
            views[0].setOnClickListener(new TipDismissListener(this, views, keys));
        } else {
            views[0].setVisibility(View.INVISIBLE);
            showNextHint(keys, views);
        }
    }
    
    private void startCurrentTab() {
		// The custom tab is started with startLoad; every other tab uses onResume. An index of -1
		// matches no branch and does nothing.
		if (selectedTab == 0)
			localAccompanyTab.onResume();
		else if (selectedTab == 1)
			customAccompanyTab.startLoad();
		else if (selectedTab == 2)
			popularAccompanyTab.onResume();
		else if (selectedTab == 3)
			newAccompanyTab.onResume();
		else if (selectedTab == 4)
			artistAccompanyTab.onResume();
	}

	/**
     * Try to unwrap the arrays, to show a hint.
     * If no hint is left, do nothing.
     */
    final void showNextHint(String[] keys, View[] views) {
        // Both arrays must hold at least one element, because a length of 0 gives a negative array
        // size here. Dropping the first pair from a one-element pair leaves empty arrays, which
        // showHintsOnce treats as the end.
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
		// Mirrors startCurrentTab: the custom tab is stopped with finishLoad and the others with
		// onPause.
		if (selectedTab == 0)
			localAccompanyTab.onPause();
		else if (selectedTab == 1)
			customAccompanyTab.finishLoad();
		else if (selectedTab == 2)
			popularAccompanyTab.onPause();
		else if (selectedTab == 3)
			newAccompanyTab.onPause();
		else if (selectedTab == 4)
			artistAccompanyTab.onPause();
	}

	/**
	 * Same badge rules as the singer list screen: hidden at zero pending, bold "!" on any failure,
	 * otherwise the pending count.
	 */
	final void updateBadge() {
        int pendingCount = AccompanyDownloadManager.countPending();
        if (pendingCount == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            boolean failure = AccompanyDownloadManager.hasDownloadFailure();
            if (failure) {
                badgeView.setText("!");
                badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                badgeView.setText(String.valueOf(pendingCount));
                badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            badgeView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Open my library for a result.
     */
    final void openMyLibrary() {
        startActivityForResult(new Intent(this, MyLibraryActivity.class), MyLibraryActivity.requestCode);
    }
    
    final void openSearch() {
        startActivityForResult(new Intent(this, SearchAccompanyTabActivity.class), SearchAccompanyTabActivity.requestCode);
    }
	
	public void selectTab(int index) {
		// Selecting the current tab is a no-op, so a page is never paused and restarted by a
		// repeat click. The old tab is deselected and paused before the new one is marked, paged
		// to and started.
		if (selectedTab != index) {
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
	 * Handle the results of the activities started from here.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyLibraryActivity.requestCode
    			|| requestCode == SearchAccompanyTabActivity.requestCode
    			|| requestCode == KMusicActivity.defaultRequestCode 
    			|| requestCode == AccompanyListOfSingerActivity.requestCode) {
    		// A cancel is passed to the caller and this screen closes. A save keeps this screen,
    		// opens the library and shows a centred toast.
    		if (resultCode == SongPublishActivity.resultCancel) {
    			setResult(resultCode, data);
				finish();
			} else if (resultCode == SongPublishActivity.resultSaved) { 
    			openMyLibrary();
    			Toast toast = Toast.makeText(this,StringIds.songSavedToast,
    						Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    		} else if (resultCode == UploadCustomAccompanyActivity.resultOk) {
    			// The uploaded song is read from the result extras. Switching to the custom tab
    			// first starts its load before the song is added.
    			MusicItem uploadedSong = (MusicItem)data.getSerializableExtra("uploaded_accompany_file_info");
    			selectTab(1);
    			customAccompanyTab.addNewSong(uploadedSong);
			}
        }
    }
	
	/**
	 * Report cancellation to the caller.
	 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// The view id is widened to long and compared with each tab id; a click on any other view
		// is ignored.
		long id = v.getId();
		if (id == IdRes.tabLocalAccompany)
			selectTab(0);
		else if (id == IdRes.tabCustomAccompany)
			selectTab(1);
		else if (id == IdRes.tabPopularAccompany)
			selectTab(2);
		else if (id == IdRes.tabNewAccompany)
			selectTab(3);
		else if (id == IdRes.tabArtistAccompany)
			selectTab(4);
	}

	/**
	 * Init Ui components.
	 * Open my library when "extra_geku" is set to true in intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(KgeLayoutIds.chooseAccompany);
		context = this;
		View downloadBadge = findViewById(IdRes.downloadBadge);
		downloadBadge.setOnClickListener(new ChooseRetryClickListener(this));
        badgeView = (TextView)downloadBadge.findViewById(IdRes.badgeCount);
        updateBadge();
        observer = new ChooseDataListener(this);
		AccompanyDownloadManager.addListener(observer);
		// Set the cancel button event
		ImageView cancelView = (ImageView)findViewById(IdRes.close);
		cancelView.setOnClickListener(new ChooseCancelClickListener(this));
		View searchView = findViewById(IdRes.search);
		searchView.setOnClickListener(new ChooseSearchClickListener(this));
		localAccompanyTab = new AccompanyListPage(this);
		customAccompanyTab = new SongListPage(this);
		// The three server-backed tabs share SingerListView and differ only in their data source
		// singleton and header icon.
		popularAccompanyTab = new SingerListView(this, MaleSingerSource.getInstance(), DrawableIds.popularAccompanyIcon);
		newAccompanyTab = new SingerListView(this, FemaleSingerSource.getInstance(), DrawableIds.newAccompanyIcon);
		artistAccompanyTab = new SingerListView(this, SingerIndexSource.getInstance(), DrawableIds.artistAccompanyIcon);
		viewPager = (ViewPager) findViewById(IdRes.pager);
		viewPager.setAdapter(new AccompanyPagerAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// All five pages and the pager adapter must exist before initTabs, because selectTab pages
		// to and starts the chosen tab.
		initTabs();
		// With the "extra_geku" flag set, the library opens on top right after setup, with the
		// same request code as the badge and save paths.
		if (getIntent().getBooleanExtra("extra_geku", false))
			openMyLibrary();
		// Show first-time hints
        String[] tips = new String[] { "post_kge_search_hint_showed",
                "post_kge_my_accompany_hint_showed" };
        View[] tipBtns = new View[] {
                findViewById(IdRes.searchHint),
                findViewById(IdRes.myAccompanyHint)
        };
        // Keys and views are paired by position: the search hint comes first, then the
        // my-accompany hint.
        showHintsOnce(tips, tipBtns);
	}

	@Override
	public void onDestroy() {
		// Only the local and custom pages are released; the singer list tabs have no release call
		// here.
		AccompanyDownloadManager.removeListener(observer);
		localAccompanyTab.release();
		customAccompanyTab.release();
		super.onDestroy();
	}
	
	/**
	 * Pause the current tab.
	 */
	@Override
	protected void onPause() {
		// The current tab is paused before the superclass pause and restarted in onResume after
		// the superclass resume.
		pauseCurrentTab();
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each page restores its own part of the shared bundle, in the same order
		// onSaveInstanceState writes it.
		localAccompanyTab.restoreState(savedInstanceState);
		customAccompanyTab.restoreState(savedInstanceState);
		popularAccompanyTab.restoreState(savedInstanceState);
		newAccompanyTab.restoreState(savedInstanceState);
		artistAccompanyTab.restoreState(savedInstanceState);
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
	 * Save the state of every tab.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		localAccompanyTab.saveState(savedInstanceState);
		customAccompanyTab.saveState(savedInstanceState);
		popularAccompanyTab.saveState(savedInstanceState);
		newAccompanyTab.saveState(savedInstanceState);
		artistAccompanyTab.saveState(savedInstanceState);
	}
}
