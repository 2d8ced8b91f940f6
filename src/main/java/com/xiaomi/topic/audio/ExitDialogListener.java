/*
 * Closes the activity whichever dialog button was pressed, since which is never checked.
 */
package com.xiaomi.topic.audio;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final PicWithAudioActivity activity;

    ExitDialogListener(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
