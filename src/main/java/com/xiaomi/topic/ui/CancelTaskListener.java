/*
 * Cancels the feedback submit task, with interruption allowed, when the progress dialog it is
 * attached to is cancelled.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    final FeedbackSubmitTask task;
    CancelTaskListener(FeedbackSubmitTask task) {
        this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
