package com.xiaomi.topic.ui;

/**
 * Reloads the friend, message and system notice lists, in that order, for the activity reached
 * through the listener.
 */
class NoticeRefreshRunnable implements Runnable {
	final NoticeRefreshListener listener;

	NoticeRefreshRunnable (NoticeRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.loadFriendNotices();
		listener.activity.loadMessageNotices();
		listener.activity.loadSystemNotices();
	}
}
