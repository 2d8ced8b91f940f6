package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

/**
 * Marks every notice of the friend types, friendDeleteTypes, as read in the local database.
 */
class NoticeReloadNoticesRunnable implements Runnable {
	final NoticeActivity activity;

	NoticeReloadNoticesRunnable (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DbAccessor.markNoticesRead(activity.friendDeleteTypes);
	}
}
