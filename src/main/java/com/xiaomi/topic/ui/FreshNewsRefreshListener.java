/*
 * When a news list load starts, spins the refresh button, which it looks up by id rather than
 * receiving a view.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.R;

class FreshNewsRefreshListener implements PostListRefreshListener {
    final FreshNewsActivity activity;

    FreshNewsRefreshListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        activity.startRotation(activity.findViewById(R.id.refresh_news_button));
    }
}
