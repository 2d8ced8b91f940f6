/*
 * Load-more handler that requests the next results for the activity's searchType, read at tap
 * time.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class SearchResultLoadMoreClickListener implements View.OnClickListener {
    final SearchResultActivity activity;

    SearchResultLoadMoreClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // loading stops repeated taps from starting a second load. SearchResultListener.onFinish
        // clears it.
        if (!activity.loading) {
            // Raised before loadMore is called, so taps during that call are ignored too.
            activity.loading = true;
            activity.loadMore(activity.searchType);
        }
    }
}
