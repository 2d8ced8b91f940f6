package com.xiaomi.topic.ui;

import android.view.View;

class LoadMoreClickListener5 implements View.OnClickListener {
    final SearchResultActivity activity;

    LoadMoreClickListener5(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // loading stops repeated taps from starting a second load. SearchResultListener.onFinish
        // clears it.
        if (!activity.loading) {
            activity.loading = true;
            activity.loadMore(activity.searchType);
        }
    }
}
