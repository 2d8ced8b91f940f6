/*
 * When the selected search tab changes, wires the newly current tab activity to the tab activity's
 * shared search listener, two scroll listeners and a tab-switch listener, then fills it from the
 * stored search result. Setup runs only when the tab's result listener is not already
 * activity.searchListener, so each tab is wired once and is not refilled on later switches. A
 * stored result is replayed with the same HaveMore rule as SearchAccompanyLoadTask. If there is no
 * stored result, the tab is reset while a search task is pending and cleared otherwise. In all
 * three cases the trimmed keyword is set as the tab's filter.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.TabHost;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.ListResponse;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.SingerListResponse;

/**
 * Sets up the newly selected search tab and shows the current search result in it.
 */
/*package private*/ class SearchTabChangeListener implements TabHost.OnTabChangeListener {
	
	/** The activity. */
	final SearchAccompanyTabActivity activity;
	
	/**
	 * Instantiates a new search tab change listener.
	 *
	 * @param activity the activity
	 */
	SearchTabChangeListener(SearchAccompanyTabActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		// The keyword is trimmed the same way for startSearch and setFilter below.
		String keyword = activity.searchInput.getText().toString().trim();
		SearchActivity searchActivity = (SearchActivity) activity.getCurrentActivity();
		// A tab already holding activity.searchListener is skipped entirely.
		if (searchActivity.getResultListener() != activity.searchListener) {
			searchActivity.setResultListener(activity.searchListener);
			searchActivity.setPrimaryScrollListener(new SearchTabScrollListener(this));
			searchActivity.setSecondaryScrollListener(new SearchTabScrollIdleListener(this));

			SearchAccompanyActivity accompanyActivity = (SearchAccompanyActivity) activity.findTabActivity(SearchAccompanyActivity.class);
			SearchSingerActivity singerActivity = (SearchSingerActivity) activity.findTabActivity(SearchSingerActivity.class);
			// Tabs are told apart by identity against the two found tab activities; a tab matching
			// neither gets no extra listener or result.
			if (searchActivity == accompanyActivity) {
				// The accompaniment tab gets a SelectSecondTabListener as its search-click
				// listener, and the singer tab gets a SelectFirstTabListener as its retry
				// listener.
				accompanyActivity.setSearchClickListener(new SelectSecondTabListener(this));
			} else if (searchActivity == singerActivity) {
				singerActivity.setRetryListener(new SelectFirstTabListener(this));
			}

			if (activity.searchResult != null) {
				if (searchActivity == accompanyActivity) {
					// The song list is marked HaveMore when it holds fewer songs than the total
					// count, e.g. 25 of 40; 40 of 40 gives NoMore.
					accompanyActivity.startSearch(keyword, new ListResponse(activity.searchResult), activity.searchResult.getMusicList().length < activity.searchResult.getMusicCount() ? LoadState.HaveMore : LoadState.NoMore);
					accompanyActivity.showStatus(activity.searchResult.getSingerCount() > 0,
						activity.getResources().getString(StringIds.singer_result_count, activity.searchResult.getSingerCount()));
				} else if (searchActivity == singerActivity) {
					// The singer tab uses the same rule with its own list and count.
					singerActivity.startSearch(keyword, new SingerListResponse(activity.searchResult), activity.searchResult.getSingerList().length < activity.searchResult.getSingerCount() ? LoadState.HaveMore : LoadState.NoMore);
					singerActivity.showStatus(activity.searchResult.getMusicCount() > 0,
						activity.getResources().getString(StringIds.accompany_result_count, activity.searchResult.getMusicCount()));
				}
			} else if (activity.searchTask != null) {
				searchActivity.reset();
			} else {
				searchActivity.clearResults();
			}
			// Runs after each of the three branches.
			searchActivity.setFilter(keyword);
		}
	}
}
