/*
 * Recorder callback for voice replies on the post detail screen. It disables the comment and share
 * buttons while recording, starts a SendReplyTask with the recorded file when recording finishes,
 * and enables the buttons again on reset.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.audio.RecorderCallback;

class RecordCallback implements RecorderCallback {
    final PostDetailActivity activity;

    RecordCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart() {
        StatLogger.postStat(activity.appContext, "and_thread_record");
        activity.findViewById(R.id.commeont_action_button).setEnabled(false);
        activity.findViewById(R.id.share_button).setEnabled(false);
    }

    @Override
    public void onRecordFinish(String audioPath, long durationMillis) {
        // Duration is rounded up to whole seconds; e.g. 2300 ms gives ceil(2.3) = 3.
        AsyncTaskUtils.executeAsync(
                new SendReplyTask(activity, audioPath, (int) Math.ceil(durationMillis / 1000.0)),
                new Void[0]);
    }

    @Override
    public void onRecordReset() {
        // The buttons disabled in onRecordStart are enabled again here, not in onRecordFinish.
        StatLogger.postStat(activity.appContext, "and_thread_record_done");
        activity.findViewById(R.id.commeont_action_button).setEnabled(true);
        activity.findViewById(R.id.share_button).setEnabled(true);
    }
}
