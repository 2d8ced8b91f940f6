/*
 * Shows PostListActivity's error hint when a broadcast arrives while the device has no network
 * connection, and hides it once connected; only the current state is checked, not the intent.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class PostListNetworkReceiver extends BroadcastReceiver {
	final PostListActivity activity;

	PostListNetworkReceiver(PostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkConnected(context))
			activity.errorHintView.setVisibility(View.GONE);
		else
			activity.errorHintView.setVisibility(View.VISIBLE);
	}
}
