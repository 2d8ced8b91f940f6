/*
 * Marks every notice of the system types, systemDeleteTypes, as read in the local database.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class NoticeRetryLikesRunnable implements Runnable {
	final NoticeActivity activity;

	NoticeRetryLikesRunnable (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DbAccessor.markNoticesRead(activity.systemDeleteTypes);
	}
}
