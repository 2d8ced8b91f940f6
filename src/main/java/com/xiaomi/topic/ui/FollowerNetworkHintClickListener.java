/*
 * Opens the network problem hint screen on each click, and the follower activity stays on the back
 * stack beneath it.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class FollowerNetworkHintClickListener implements View.OnClickListener {

    final FollowerActivity activity;

    FollowerNetworkHintClickListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NetworkProblemHintActivity.class);
        activity.startActivity(intent);
    }
    
}
