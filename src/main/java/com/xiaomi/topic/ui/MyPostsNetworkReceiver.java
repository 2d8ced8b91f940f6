/*
 * Broadcast receiver that rechecks connectivity on each broadcast. It shows the host's
 * errorHintView only while no network is available and hides it otherwise.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class MyPostsNetworkReceiver extends BroadcastReceiver {
    final MyPostsActivity host;

    MyPostsNetworkReceiver(MyPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            host.errorHintView.setVisibility(View.GONE);
        } else {
            host.errorHintView.setVisibility(View.VISIBLE);
        }
    }
}
