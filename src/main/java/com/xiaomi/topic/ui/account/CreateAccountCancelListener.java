/*
 * Links a dialog's cancel event to an AsyncTask, so cancelling the dialog stops the task.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancels any AsyncTask when its dialog is cancelled. cancel(true) also interrupts a running
 * doInBackground.
 */
class CreateAccountCancelListener implements DialogInterface.OnCancelListener {
    final AsyncTask task;
    final InputNameEmailActivity activity;

    CreateAccountCancelListener(InputNameEmailActivity activity, AsyncTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // After cancel, AsyncTask delivers the outcome to onCancelled instead of onPostExecute, so
        // result code such as onAccountCreated does not run.
        task.cancel(true);
    }
}
