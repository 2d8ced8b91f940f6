/*
 * Keeps the liker list's error hint in step with connectivity, checked through
 * NetworkUtils.isNetworkConnected each time a broadcast comes in.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class PostLikerNetworkReceiver extends BroadcastReceiver {
	/**
	 * Activity whose errorHint view is toggled.
	 */
	final PostLikerListActivity activity;

	PostLikerNetworkReceiver(PostLikerListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the error hint only while no network is connected. This is checked again on every
	 * broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkConnected(context))
			activity.errorHint.setVisibility(View.GONE);
		else
			activity.errorHint.setVisibility(View.VISIBLE);
	}
}
