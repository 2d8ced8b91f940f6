/*
 * Reacts to voice recording on the notice screen. It disables the recorder and the comment action
 * button while a recording runs, and re-enables them on reset. A finished recording is sent as a
 * reply by an asynchronous ReplyTask.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.RecorderCallback;

class NoticeAudioCallback implements RecorderCallback {
	final NoticeActivity activity;

	NoticeAudioCallback (NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecordStart() {
		activity.audioRecorderView.setEnabled(false);
		activity.messageLayout.findViewById(R.id.commeont_action_button).setEnabled(false);
	}

	@Override
	public void onRecordFinish(String audioFile, long duration) {
		// Milliseconds are rounded up to whole seconds, so 1500 ms becomes 2 and 3000 ms stays 3.
		int seconds = (int) Math.ceil(duration / 1000.0);
		AsyncTaskUtils.executeAsync(new ReplyTask(activity, audioFile, seconds), new Void[0]);
	}

	@Override
	public void onRecordReset() {
		activity.audioRecorderView.setEnabled(true);
		activity.messageLayout.findViewById(R.id.commeont_action_button).setEnabled(true);
	}
}
