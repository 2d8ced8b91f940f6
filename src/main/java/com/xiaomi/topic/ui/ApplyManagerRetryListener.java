/*
 * Resubmits the manager application through the activity's submitRequest when the user picks retry
 * on the failure dialog shown by ApplyManagerTask.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ApplyManagerRetryListener implements DialogInterface.OnClickListener {
    final ApplyManagerTask task;

    ApplyManagerRetryListener(final ApplyManagerTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.submitRequest();
    }
}
