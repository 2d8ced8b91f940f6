/*
 * Closes the SendPwdTask's screen when the button on its success dialog is pressed.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final SendPwdTask task;

    FinishActivityListener(SendPwdTask task) {
        this.task = task;
    }

    /**
     * The task's context must be an Activity, or this cast throws ClassCastException.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Activity)task.context).finish();
    }
}
