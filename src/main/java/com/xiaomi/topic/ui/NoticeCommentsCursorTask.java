/*
 * Loads the comment notices, selected by messageDeleteTypes, from the local database in the
 * background, then shows them on the UI thread. It swaps the cursor into messageAdapter, clears
 * messageLoading, and updates the unread badge. The empty state is touched only while tab 1 is the
 * current tab.
 */
package com.xiaomi.topic.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.cache.DbAccessor;

class NoticeCommentsCursorTask extends AsyncTask<Void, Void, Cursor> {
	final NoticeActivity activity;

	NoticeCommentsCursorTask (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		return loadComments(params);
	}

	@Override
	protected void onPostExecute(Cursor result) {
		showComments(result);
	}

	protected Cursor loadComments(Void... params) {
		return DbAccessor.queryNotices(activity.messageDeleteTypes);
	}

	protected void showComments(Cursor result) {
		activity.messageAdapter.changeCursor(result);
		activity.messageLoading = false;

		// Update comment notices badge.
		activity.updateCounts();
		int numUnread = activity.countUnread(activity.messageAdapter);
		if (numUnread == 0) {
			// INVISIBLE rather than GONE keeps the badge's space in the layout when there is
			// nothing unread.
			activity.messageUnreadCnt.setVisibility(View.INVISIBLE);
		} else {
			activity.messageUnreadCnt.setVisibility(View.VISIBLE);
			activity.messageUnreadCnt.setText(String.valueOf(numUnread));
		}

		// The empty panel is shared between tabs, so only the visible tab's load may change it.
		if (activity.currentTab == 1) {
			if (activity.messageAdapter.isEmpty()) {
				activity.showEmptyState(false);
			} else {
				activity.hideEmptyPanel();
			}
		}
	}
}
