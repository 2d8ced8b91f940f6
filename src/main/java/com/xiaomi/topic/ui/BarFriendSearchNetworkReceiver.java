/*
 * Updates the search screen's error hint on every broadcast it receives, using the current
 * connectivity state rather than anything in the intent.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class BarFriendSearchNetworkReceiver extends BroadcastReceiver {
    final BarFriendSearchActivity activity;

    BarFriendSearchNetworkReceiver(BarFriendSearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shows the error hint while there is no connection and hides it once one returns.
        if (NetworkUtils.isNetworkConnected(context)) {
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
