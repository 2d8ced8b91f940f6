/*
 * Retry button of the image-load failure dialog: starts a fresh ImageLoadTask for the activity's
 * photoUrl and stores it as the activity's current task.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final ImageLoadTask task;

    RetryDialogListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.failed = false;
        if (task.activity.imageLoadTask != null) {
            task.activity.imageLoadTask = null;
        }
        // A new instance is needed because an AsyncTask can be executed only once.
        task.activity.imageLoadTask = new ImageLoadTask(task.activity);
        // The URL is wrapped in a String[] because doInBackground casts its parameters to that
        // type.
        task.activity.imageLoadTask.execute(new String[]{task.activity.photoUrl});
    }
}
