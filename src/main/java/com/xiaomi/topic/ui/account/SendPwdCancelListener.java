/*
 * Cancels a running password-send request when the user cancels its progress dialog, interrupting
 * the worker thread.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;

class SendPwdCancelListener implements DialogInterface.OnCancelListener {
    final SendPwdTask task;

    SendPwdCancelListener(SendPwdTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
