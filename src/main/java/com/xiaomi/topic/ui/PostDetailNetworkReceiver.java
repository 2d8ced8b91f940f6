package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.utils.NetworkUtils;

class PostDetailNetworkReceiver extends BroadcastReceiver {
    final PostDetailActivity activity;

    PostDetailNetworkReceiver(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hides the error hint (8 is View.GONE) while a network is available and shows it (0,
        // View.VISIBLE) otherwise.
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHintView.setVisibility(8);
        } else {
            activity.errorHintView.setVisibility(0);
        }
    }
}
