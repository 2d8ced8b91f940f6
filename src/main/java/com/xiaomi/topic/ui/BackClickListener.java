/*
 * Handles the back button: it logs the and_thread_head_back stat event, then closes the post
 * detail screen through finishWithResult.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class BackClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    BackClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(this.activity, "and_thread_head_back");
        this.activity.finishWithResult();
    }
}
