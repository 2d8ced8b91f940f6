/*
 * Shows or hides FollowerActivity's error hint on each broadcast it receives. It checks live
 * connectivity rather than reading the intent, so any delivered broadcast brings the hint back in
 * line with the current network state.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class FollowerNetworkReceiver extends BroadcastReceiver {

    final FollowerActivity activity;

    FollowerNetworkReceiver(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }

}
