/*
 * Keeps the navigator screen's error hint in step with connectivity, using
 * NetworkUtils.isNetworkConnected each time a broadcast arrives.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class NegavitorNetworkReceiver extends BroadcastReceiver {
    /**
     * The activity whose errorHint is toggled; that view must be set before the receiver gets a
     * broadcast.
     */
    final TopicNegavitorActivity activity;

    NegavitorNetworkReceiver(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On every broadcast, the error hint is hidden while connected and shown otherwise.
        if(NetworkUtils.isNetworkConnected(context)) {
            this.activity.errorHint.setVisibility(View.GONE);
        }
        else {
            this.activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
