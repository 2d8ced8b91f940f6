/*
 * Loads the notices selected by systemDeleteTypes from the local database in the background, then
 * shows them on the UI thread. It swaps the cursor into systemAdapter, clears systemLoading, and
 * updates that tab's unread badge. The shared empty panel is touched only while tab 2 is current.
 */
package com.xiaomi.topic.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.cache.DbAccessor;

class NoticeLikesCursorTask extends AsyncTask<Void, Void, Cursor> {
	final NoticeActivity activity;

	NoticeLikesCursorTask (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		return loadLikes(params);
	}

	@Override
	protected void onPostExecute(Cursor result) {
		showLikes(result);
	}

	protected Cursor loadLikes(Void... params) {
		return DbAccessor.queryNotices(activity.systemDeleteTypes);
	}

	protected void showLikes(Cursor result) {
		activity.systemAdapter.changeCursor(result);
		activity.systemLoading = false;

		activity.updateCounts();
		int numUnread = activity.countUnread(activity.systemAdapter);
		if (numUnread == 0) {
			// INVISIBLE keeps the badge's layout space when nothing is unread.
			activity.systemUnreadCnt.setVisibility(View.INVISIBLE);
		} else {
			activity.systemUnreadCnt.setVisibility(View.VISIBLE);
			activity.systemUnreadCnt.setText(String.valueOf(numUnread));
		}

		// Only the visible tab may change the shared empty panel.
		if (activity.currentTab == 2) {
			if (activity.systemAdapter.isEmpty()) {
				activity.showEmptyState(false);
			} else {
				activity.hideEmptyPanel();
			}
		}
	}
}
