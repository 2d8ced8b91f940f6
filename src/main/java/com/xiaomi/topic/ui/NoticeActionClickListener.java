/*
 * Resets the reply state of the notice screen when the action control is clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class NoticeActionClickListener implements View.OnClickListener {
	final NoticeActivity activity;

	NoticeActionClickListener (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetReply();
	}
}
