/*
 * Records the report reason picked in a dialog, items[i], on PostListActivity, where ReportTask
 * later reads it.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ReasonClickListener implements DialogInterface.OnClickListener {
	final String items[];
	final PostListActivity activity;

	ReasonClickListener(PostListActivity activity, String as[]) {
		this.activity = activity;
		items = as;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.reason = items[i];
	}
}
