/*
 * After rows change, sets the title to the delete label followed by the count of selected rows in
 * parentheses.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.TextView;

import com.xiaomi.channel.common.kge.StringIds;

class TitleCountUpdater implements RowChangeCallback {

	final MusicListPanel panel;
	final TextView titleView;

	TitleCountUpdater(MusicListPanel panel, TextView textView) {
		this.panel = panel;
		this.titleView = textView;
	}

	@Override
	public void onDone() {
		int count = 0;
		// Counts only keys mapped to true, so deselected keys still in the map are skipped. For
		// example, {a:true, b:false, c:true} gives label(2).
		for (Object key : panel.adapter.getSelectedItems().keySet()) {
			if (((Boolean) panel.adapter.getSelectedItems().get(key)).booleanValue()) {
				count += 1;
			}
		}
		this.titleView.setText(panel.activity.getResources().getString(StringIds.deleteLabel) + "(" + count + ")");
	}

}
