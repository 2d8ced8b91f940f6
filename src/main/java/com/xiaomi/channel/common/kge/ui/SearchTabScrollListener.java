package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

/**
 * Hides the keyboard when the user starts scrolling a search result list.
 */
/*package private*/ class SearchTabScrollListener implements AbsListView.OnScrollListener {
	
	/** The tab listener. */
	final SearchTabChangeListener tabListener;
	
	/**
	 * Instantiates a new search tab scroll listener.
	 *
	 * @param tabListener the tab listener
	 */
	SearchTabScrollListener(SearchTabChangeListener tabListener) {
		this.tabListener = tabListener;
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a touch scroll hides the keyboard; flings and idle states leave it alone.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			tabListener.activity.hideKeyboard();
		}
	}

}
