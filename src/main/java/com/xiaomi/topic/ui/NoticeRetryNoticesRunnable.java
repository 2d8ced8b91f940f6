/*
 * Marks every notice of the friend types, friendDeleteTypes, as read in the local database.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class NoticeRetryNoticesRunnable implements Runnable {
	final NoticeActivity activity;

	NoticeRetryNoticesRunnable (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DbAccessor.markNoticesRead(activity.friendDeleteTypes);
	}
}
