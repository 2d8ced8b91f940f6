package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the banner rotation on the nearby screen. Each message with what equal to 1 refreshes the
 * banner, then schedules the same message again on bannerHandler after 10 seconds. Other messages
 * are ignored.
 */
class NearbyRefreshHandler extends Handler {
	final NearbyTopicListActivity activity;

	NearbyRefreshHandler (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.refreshBanner();
			// 10 * 1000 gives 10,000 ms.
			activity.bannerHandler.sendEmptyMessageDelayed(1, (long) 10 * 1000);
		}
	}
}
