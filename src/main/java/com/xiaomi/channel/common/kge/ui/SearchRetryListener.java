package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * Starts the search of the tab activity on click.
 */
/*package private*/ class SearchRetryListener implements View.OnClickListener {

	/** The activity. */
	final SearchAccompanyTabActivity activity;

	/**
	 * Instantiates a new search retry listener.
	 *
	 * @param activity the activity
	 */
	SearchRetryListener(SearchAccompanyTabActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// A retry runs the same search() as a fresh search.
		activity.search();
	}

}
