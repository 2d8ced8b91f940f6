/*
 * Cancel button of the image-load failure dialog: ends the hand-write activity with
 * RESULT_CANCELED instead of applying any background.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ImageLoadTask task;

    CancelDialogListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.setResult(Activity.RESULT_CANCELED);
        task.activity.finish();
    }
}
