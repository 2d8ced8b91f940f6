/*
 * Closes the request activity when the success dialog is cancelled, so leaving that dialog ends
 * the flow the same way its button does.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ApplyManagerFinishOnCancelListener implements DialogInterface.OnCancelListener {
    final ApplyManagerTask task;

    ApplyManagerFinishOnCancelListener(final ApplyManagerTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.activity.finish();
    }
}
