/*
 * Logs the and_thread_more stat event, then opens the activity's more menu, passing it the clicked
 * view.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class MoreMenuClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    MoreMenuClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(this.activity, "and_thread_more");
        this.activity.showMoreMenu(v);
    }
}
