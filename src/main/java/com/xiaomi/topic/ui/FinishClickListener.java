/*
 * Click handler that closes the follower screen by finishing its activity.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final  FanActivity activity;

    FinishClickListener(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
