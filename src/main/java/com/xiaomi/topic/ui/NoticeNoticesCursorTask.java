/*
 * Loads the notices selected by friendDeleteTypes from the local database in the background, then
 * shows them on the UI thread. It swaps the cursor into friendAdapter, clears friendLoading, and
 * refreshes that tab's unread badge. The shared empty panel is changed only while tab 0 is
 * current.
 */
package com.xiaomi.topic.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.cache.DbAccessor;

class NoticeNoticesCursorTask extends AsyncTask<Void, Void, Cursor> {
	final NoticeActivity activity;

	NoticeNoticesCursorTask (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		return loadNotices(params);
	}

	@Override
	protected void onPostExecute(Cursor result) {
		showNotices(result);
	}

	protected Cursor loadNotices(Void... params) {
		return DbAccessor.queryNotices(activity.friendDeleteTypes);
	}

	protected void showNotices(Cursor result) {
		activity.friendAdapter.changeCursor(result);
		activity.friendLoading = false;

		// Update notices badge.
		activity.updateCounts();
		int numUnread = activity.countUnread(activity.friendAdapter);
		if (numUnread == 0) {
			// INVISIBLE keeps the badge's place in the layout at zero unread.
			activity.friendUnreadCnt.setVisibility(View.INVISIBLE);
		} else {
			activity.friendUnreadCnt.setVisibility(View.VISIBLE);
			activity.friendUnreadCnt.setText(String.valueOf(numUnread));
		}

		// Other tabs own the empty panel while they are shown, so it is left alone here.
		if (activity.currentTab == 0) {
			if (activity.friendAdapter.isEmpty()) {
				activity.showEmptyState(false);
			} else {
				activity.hideEmptyPanel();
			}
		}
	}
}
