/*
 * Click handler that makes the follower screen load its next page through loadMore.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FanRefreshClickListener implements View.OnClickListener {
    final FanActivity activity;
    FanRefreshClickListener(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 刷新followers列表
        activity.loadMore();
    }
}
