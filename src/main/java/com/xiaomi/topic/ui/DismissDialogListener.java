/*
 * Dialog click handler that only dismisses the dialog, leaving the song's upload task and the
 * pending list as they were, unlike ConfirmCancelListener.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PublishSongCancelClickListener cancelClick;

    DismissDialogListener(PublishSongCancelClickListener publishSongCancelClickListener) {
        this.cancelClick = publishSongCancelClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
