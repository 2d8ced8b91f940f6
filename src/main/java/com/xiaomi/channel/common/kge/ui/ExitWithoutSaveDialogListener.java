/*
 * Handles leaving without saving: it closes the dialog, ends playback, sets RESULT_CANCELED and
 * finishes the screen.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ExitWithoutSaveDialogListener implements DialogInterface.OnClickListener {
    final SongPublishActivity activity;

    ExitWithoutSaveDialogListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Playback is ended before finish() so the recording is no longer playing once the screen
        // goes away.
        activity.finishPlayback();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
