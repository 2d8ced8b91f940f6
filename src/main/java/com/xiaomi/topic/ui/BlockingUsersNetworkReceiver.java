/*
 * Shows or hides the blocking-users screen's error hint on each received broadcast, according to
 * whether NetworkUtils reports a network as available.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class BlockingUsersNetworkReceiver extends BroadcastReceiver {

    final BlockingUsersActivity activity;

    BlockingUsersNetworkReceiver(BlockingUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // GONE rather than INVISIBLE lets the hint give up its layout space while the network
            // is up.
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
