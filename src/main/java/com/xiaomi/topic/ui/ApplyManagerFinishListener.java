/*
 * Closes the request activity when the user presses the positive button on the success dialog that
 * ApplyManagerTask shows after an application is sent.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ApplyManagerFinishListener implements DialogInterface.OnClickListener {
    final ApplyManagerTask task;

    ApplyManagerFinishListener(final ApplyManagerTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
