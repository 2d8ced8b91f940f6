/*
 * Shows or hides the songs tab's errorHintView on each broadcast it receives, according to whether
 * NetworkUtils reports a network available.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class SongsNetworkReceiver extends BroadcastReceiver {
    final MibaSongsTabActivity activity;

    SongsNetworkReceiver(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; the network state is checked afresh on every
        // broadcast.
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHintView.setVisibility(View.GONE);
        } else {
            activity.errorHintView.setVisibility(View.VISIBLE);
        }
    }
}
