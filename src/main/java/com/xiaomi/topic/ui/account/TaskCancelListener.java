/*
 * Cancels the PasswordRequestTask, allowing its thread to be interrupted, when the dialog it is
 * attached to is cancelled.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {

    final PasswordRequestTask task;
    
    TaskCancelListener(PasswordRequestTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
    
}
