/*
 * Starts a ReportTask for the activity's topic when the dialog button is pressed; which button was
 * pressed is ignored.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ReportClickListener implements DialogInterface.OnClickListener {
	final PostListActivity activity;

	ReportClickListener(PostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		(new ReportTask(this)).execute(new Void[0]);
	}
}
