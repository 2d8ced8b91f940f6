/*
 * Cancels the given background task when the dialog it is attached to is cancelled; passing true
 * lets a task that is already running be interrupted.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelTaskDialogListener implements DialogInterface.OnCancelListener {
    
    final NewRegisterActivity activity;
    final AsyncTask task;    

    CancelTaskDialogListener(NewRegisterActivity activity, AsyncTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
