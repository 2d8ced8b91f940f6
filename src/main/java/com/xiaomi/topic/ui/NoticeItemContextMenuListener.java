/*
 * Builds the per-row context menu for the comment notice list, offering delete this notice and
 * delete all notices under group 2. The menu is filled only when the long-pressed row maps to an
 * adapter item.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.topic.R;

class NoticeItemContextMenuListener implements View.OnCreateContextMenuListener {
	final NoticeActivity activity;

	NoticeItemContextMenuListener (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The list's position counts header rows, so the header count is subtracted. For example,
		// with one header, list row 3 becomes adapter item 2, and the header itself becomes -1.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
				- activity.messageListView.getHeaderViewsCount();

		// Headers, and positions past the adapter's last item, get an empty menu.
		if (position >= 0 && position < activity.messageAdapter.getCount()) {
			menu.add(2, 3, 0, R.string.delete_that_notice);
			menu.add(2, 4, 0, R.string.delete_all_notice);
		}
	}
}
