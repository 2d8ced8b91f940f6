package com.xiaomi.topic.ui;

import com.xiaomi.topic.R;

class FreshNewsRefreshListener implements RefreshListener {
    final FreshNewsActivity activity;

    FreshNewsRefreshListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshRequested() {
        activity.startRotation(activity.findViewById(R.id.refresh_news_button));
    }
}
