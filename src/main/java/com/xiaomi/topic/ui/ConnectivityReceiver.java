/*
 * A broadcast receiver that shows the activity's error hint while the network is down and hides it
 * again once a connection is back, reading the current network state on each broadcast.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class ConnectivityReceiver extends BroadcastReceiver {

    final ParticipantBarActivity activity;
    
    ConnectivityReceiver(ParticipantBarActivity activity) {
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
