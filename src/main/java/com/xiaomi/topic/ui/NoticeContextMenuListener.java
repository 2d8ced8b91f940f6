/*
 * Builds the context menu for the notice screen with two entries: delete this notice, with id 3,
 * and delete all notices, with id 4. Both are in group 3, which keeps them apart from the group 2
 * entries added for list rows.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.View;

import com.xiaomi.topic.R;

class NoticeContextMenuListener implements View.OnCreateContextMenuListener {
	final NoticeActivity activity;

	NoticeContextMenuListener (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		contextMenu.add(3, 3, 0, R.string.delete_that_notice);
		contextMenu.add(3, 4, 0, R.string.delete_all_notice);
	}
}
