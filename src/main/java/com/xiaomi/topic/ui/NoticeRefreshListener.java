/*
 * Watches database changes and, for the "notices" table only, schedules a reload of all three
 * notice lists on the UI thread. Changes to any other table are ignored.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DataChangeListener;

class NoticeRefreshListener implements DataChangeListener {
	final NoticeActivity activity;

	NoticeRefreshListener (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged(String tableName) {
		if ("notices".equals(tableName)) {
			activity.runOnUiThread(new NoticeRefreshRunnable(this));
		}
	}
}
