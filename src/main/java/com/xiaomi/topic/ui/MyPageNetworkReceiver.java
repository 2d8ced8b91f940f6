/*
 * Broadcast receiver that rechecks connectivity on each broadcast and toggles the host's
 * errorHint: hidden while a network is available, visible otherwise.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class MyPageNetworkReceiver extends BroadcastReceiver {
    final MyPageActivity host;

    MyPageNetworkReceiver(MyPageActivity host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            host.errorHint.setVisibility(View.GONE);
        } else {
            host.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
