package com.xiaomi.channel.common.kge.ui;

/**
 * The Class SearchAccompanyCallback.
 */
class SearchAccompanyCallback implements DismissCallback {
	
	/** The activity. */
	final SearchAccompanyActivity activity;
	
	/**
	 * Instantiates a new search accompany callback.
	 *
	 * @param activity the activity
	 */
	SearchAccompanyCallback(SearchAccompanyActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see com.xiaomi.channel.common.kge.ui.DismissCallback#onDismiss()
	 */
	@Override
	public void onDismiss() {
		// When the activity is paused, the refetch waits; pendingRefresh marks it to run on
		// resume.
		if (!activity.paused) {
			// If there is no data source yet, nothing is fetched.
			if (activity.dataSource != null) {
				activity.dataSource.fetchWith(activity.secondaryController, null, null, null);
			}
		} else {
			// refresh once the activity is resumed
			activity.pendingRefresh = true;
		}
	}
}
