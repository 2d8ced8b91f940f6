/*
 * Shows or hides the nearby screen's network error hint each time a broadcast arrives, based on
 * current connectivity. Connected hides it and disconnected shows it, whatever the broadcast's
 * contents.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class NearbyNetworkReceiver extends BroadcastReceiver {
	final NearbyTopicListActivity activity;

	NearbyNetworkReceiver (NearbyTopicListActivity activity) {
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
