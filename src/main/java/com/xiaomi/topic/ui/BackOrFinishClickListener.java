/*
 * Handles the back or close button of NoticeActivity: while the audio recorder view exists and is
 * recording, a press cancels the recording instead of closing the screen.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class BackOrFinishClickListener implements View.OnClickListener {
    final NoticeActivity activity;

    BackOrFinishClickListener(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.audioRecorderView == null || !this.activity.audioRecorderView.isRecording()) {
            this.activity.finish();
        } else {
            this.activity.audioRecorderView.cancelRecording();
        }
    }
}
