package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * BroadcastReceiver for handling network state changes
 */
class NetworkStateReceiver extends BroadcastReceiver {
    private final CategoryTopicListActivity activity;

    NetworkStateReceiver(CategoryTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 8 is View.GONE and 0 is View.VISIBLE. The error hint is hidden while connected and shown
        // otherwise.
        if (NetworkUtils.isNetworkConnected(context)) {
            this.activity.errorHintView.setVisibility(8);
        } else {
            this.activity.errorHintView.setVisibility(0);
        }
    }
}
