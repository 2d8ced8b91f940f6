/*
 * Watches connectivity for the personal page. It toggles the error hint and, whenever the network
 * is available, asks the activity to load the buddy's info again.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * 网络状态监听。
 */
class PersonalPageNetworkReceiver extends BroadcastReceiver {

	/**
	 * Owner of errorHint and loadBuddyInfo, both used on every broadcast.
	 */
	final PersonalPageActivity activity;

	PersonalPageNetworkReceiver(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every connectivity broadcast. Online, it hides the hint and reloads buddy info
		// each time; offline, it only shows the hint.
		if (NetworkUtils.isNetworkAvailable(context)) {
			activity.errorHint.setVisibility(View.GONE);
			activity.loadBuddyInfo();
		} else {
			activity.errorHint.setVisibility(View.VISIBLE);
		}
	}

}
