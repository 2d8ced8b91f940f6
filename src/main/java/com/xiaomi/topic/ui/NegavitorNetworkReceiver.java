package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.utils.NetworkUtils;

class NegavitorNetworkReceiver extends BroadcastReceiver {
    final TopicNegavitorActivity activity;

    NegavitorNetworkReceiver(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On every broadcast, the error hint is hidden (GONE, 8) while connected and shown
        // (VISIBLE, 0) otherwise.
        if(NetworkUtils.isNetworkConnected(context)) {
            this.activity.errorHint.setVisibility(8);
        }
        else {
            this.activity.errorHint.setVisibility(0);
        }
    }
}
