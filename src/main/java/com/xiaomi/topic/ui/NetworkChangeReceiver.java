/*
 * Receiver for the follower screen that shows its error hint while no network is available and
 * hides it once connectivity returns.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final FanActivity activity;

    NetworkChangeReceiver(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checks the current network state rather than reading the intent, so every broadcast it
        // gets triggers a fresh check.
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
