/*
 * Closes the follower screen on any click, with no result set and no checks.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FollowerFinishClickListener implements View.OnClickListener {

    final FollowerActivity activity;

    FollowerFinishClickListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
