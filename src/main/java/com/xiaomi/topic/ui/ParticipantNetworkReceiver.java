/*
 * Keeps the participant screen's error hint matching network availability. The receiver only
 * touches the view and starts no reload when the network returns.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class ParticipantNetworkReceiver extends BroadcastReceiver {

    /**
     * Owner of the errorHint view that is toggled on each broadcast.
     */
    final ParticipantActivity activity;

    ParticipantNetworkReceiver(ParticipantActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the error hint while no network is available and hides it once one is, on every
     * broadcast this receiver gets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
