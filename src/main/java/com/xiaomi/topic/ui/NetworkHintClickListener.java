/*
 * Click handler on the follower screen's network hint that opens NetworkProblemHintActivity.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class NetworkHintClickListener implements View.OnClickListener {
    final FanActivity activity;
    NetworkHintClickListener(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
    }
}
