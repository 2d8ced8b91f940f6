package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

/**
 * Hides the keyboard when the user starts scrolling the second list of a search tab.
 */
/*package private*/ class SearchTabScrollIdleListener implements AbsListView.OnScrollListener {
	
	/** The tab listener. */
	final SearchTabChangeListener tabListener;
	
	/**
	 * Instantiates a new search tab scroll idle listener.
	 *
	 * @param tabListener the tab listener
	 */
	SearchTabScrollIdleListener(SearchTabChangeListener tabListener) {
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
		// Like the primary listener, this one hides the keyboard on a touch scroll only, here for
		// the second list.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			tabListener.activity.hideKeyboard();
		}
	}

}
