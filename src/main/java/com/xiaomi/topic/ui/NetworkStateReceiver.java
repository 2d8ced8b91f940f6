package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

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
        // The error hint is hidden while connected and shown otherwise.
        if (NetworkUtils.isNetworkConnected(context)) {
            this.activity.errorHintView.setVisibility(View.GONE);
        } else {
            this.activity.errorHintView.setVisibility(View.VISIBLE);
        }
    }
}
