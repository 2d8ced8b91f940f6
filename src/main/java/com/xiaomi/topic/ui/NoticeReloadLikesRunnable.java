package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

/**
 * Marks every notice of the system types, systemDeleteTypes, as read in the local database.
 */
class NoticeReloadLikesRunnable implements Runnable {
	final NoticeActivity activity;

	NoticeReloadLikesRunnable (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DbAccessor.markNoticesRead(activity.systemDeleteTypes);
	}
}
