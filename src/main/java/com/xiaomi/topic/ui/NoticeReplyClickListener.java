package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Opens the input screen for a reply, using the activity's prepared intent and
 * TopicFloatInputActivity.commonAppValue as the request code, then resets the reply state.
 */
class NoticeReplyClickListener implements View.OnClickListener {
	final NoticeActivity activity;

	NoticeReplyClickListener (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(activity.intent,
				TopicFloatInputActivity.commonAppValue);
		activity.resetReply();
	}
}
