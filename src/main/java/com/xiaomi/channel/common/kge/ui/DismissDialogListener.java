/*
 * Closes the dialog it is attached to and does nothing else, so the screen and its playback stay
 * as they were.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SongPublishActivity activity;

    DismissDialogListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
