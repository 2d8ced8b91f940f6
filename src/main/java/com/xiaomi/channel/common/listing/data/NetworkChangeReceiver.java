/*
 * On each connectivity broadcast, pauses every download in AccompanyDownloadManager unless the
 * network type is wifi, 3gwap, 3gnet or #777, compared without case. An empty or null type also
 * pauses, and nothing here resumes downloads when an accepted network returns.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String currentNetStatus = NetworkUtils.getNetworkType(context);
		if (!TextUtils.isEmpty(currentNetStatus)
				&& (currentNetStatus.equalsIgnoreCase("wifi")
						|| currentNetStatus.equalsIgnoreCase("3gwap")
						|| currentNetStatus.equalsIgnoreCase("3gnet") || currentNetStatus
						.equalsIgnoreCase("#777"))) {

		} else {
			AccompanyDownloadManager.getDownloader().pauseAll();
		}
	}
}
