/*
 * Stateless receiver that drives the errorHint view of a SearchResultActivity from
 * NetworkUtils.isNetworkAvailable.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * Hides the error hint while a network is available and shows it otherwise. This is rechecked on
 * every broadcast received.
 */
class SearchResultNetworkReceiver extends BroadcastReceiver {
    final SearchResultActivity activity;

    SearchResultNetworkReceiver(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; availability is queried afresh with the receiver's
        // context on every call.
        if (NetworkUtils.isNetworkAvailable(context)) {
            activity.errorHint.setVisibility(View.GONE);
        } else {
            activity.errorHint.setVisibility(View.VISIBLE);
        }
    }
}
