/*
 * Cancels the owning ApplyManagerTask, allowing its running thread to be interrupted, whenever the
 * progress dialog it is attached to is cancelled.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ApplyManagerCancelListener implements DialogInterface.OnCancelListener {
    final ApplyManagerTask task;

    ApplyManagerCancelListener(final ApplyManagerTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
