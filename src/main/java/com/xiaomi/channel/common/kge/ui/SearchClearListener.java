package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * Clears the search input on click.
 */
/*package private*/ class SearchClearListener implements View.OnClickListener {
	
	/** The activity. */
	final SearchAccompanyTabActivity activity;

	/**
	 * Instantiates a new search clear listener.
	 *
	 * @param activity the activity
	 */
	SearchClearListener(SearchAccompanyTabActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Setting null empties the input, so the text watcher hides the clear button and cancels
		// the search.
		activity.searchInput.setText(null);
	}
}
