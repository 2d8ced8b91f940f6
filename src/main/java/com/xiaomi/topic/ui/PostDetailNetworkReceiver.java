/*
 * Keeps the post detail screen's errorHintView matching network availability on each broadcast; it
 * starts no reload.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class PostDetailNetworkReceiver extends BroadcastReceiver {
    /**
     * Owner of errorHintView, which must exist before the first broadcast arrives.
     */
    final PostDetailActivity activity;

    PostDetailNetworkReceiver(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hides the error hint while a network is available and shows it otherwise.
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHintView.setVisibility(View.GONE);
        } else {
            activity.errorHintView.setVisibility(View.VISIBLE);
        }
    }
}
