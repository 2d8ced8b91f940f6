package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

/**
 * Marks every notice of the comment types, messageDeleteTypes, as read in the local database.
 */
class NoticeReloadCommentsRunnable implements Runnable {
	final NoticeActivity activity;

	NoticeReloadCommentsRunnable (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DbAccessor.markNoticesRead(activity.messageDeleteTypes);
	}
}
