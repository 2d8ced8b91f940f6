/*
 * Shows or hides the notice screen's network error hint on each broadcast, based on current
 * connectivity alone. The hint is hidden when connected and shown when disconnected.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class NoticeNetworkReceiver extends BroadcastReceiver {
	final NoticeActivity activity;

	NoticeNetworkReceiver (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkConnected(context)) {
			activity.errorHintView.setVisibility(View.GONE);
		} else {
			activity.errorHintView.setVisibility(View.VISIBLE);
		}
	}
}
