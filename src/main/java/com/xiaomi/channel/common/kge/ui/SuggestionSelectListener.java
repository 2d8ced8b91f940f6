package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.SearchHistory;

/**
 * Puts a selected search history entry into the search input.
 */
/*package private*/ class SuggestionSelectListener implements SearchHistorySelectListener {
	
	/** The activity. */
	final SearchAccompanyTabActivity activity;
	
	/**
	 * Instantiates a new suggestion select listener.
	 *
	 * @param activity the activity
	 */
	SuggestionSelectListener(SearchAccompanyTabActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see com.xiaomi.channel.common.kge.ui.SearchHistorySelectListener#onSongSelected(com.xiaomi.channel.common.listing.data.SearchHistory)
	 */
	@Override
	public void onSongSelected(SearchHistory song) {
		// Focus is dropped before setting the text and requested again afterwards.
		activity.searchInput.clearFocus();
		activity.searchInput.setText(song.searchString);

		activity.searchInput.requestFocus();
		// The cursor goes to the end of the inserted history text.
		activity.searchInput.setSelection(song.searchString.length());
	}
}
