/*
 * Toggles the bar list screen's error hint on each broadcast it receives, using
 * NetworkUtils.isNetworkAvailable to decide.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class PaoBarListNetworkReceiver extends BroadcastReceiver {
    /**
     * The screen holding the errorHint view, which is read afresh on each broadcast.
     */
    final PaoBarListActivity activity;

    PaoBarListNetworkReceiver(PaoBarListActivity paobarListActivity) {
        this.activity = paobarListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shows the error hint while no network is available and hides it as soon as one is.
        if (NetworkUtils.isNetworkAvailable(context)) {
            this.activity.errorHint.setVisibility(View.GONE);
        } else {
            this.activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
