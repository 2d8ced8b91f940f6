/*
 * Handles the confirm button of the exit dialog: it closes the dialog, ends playback, returns
 * resultOk and finishes the publish screen. It reaches the activity through its owner.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

class ConfirmExitDialogListener implements DialogInterface.OnClickListener {
    final ExitConfirmClickListener owner;

    ConfirmExitDialogListener(ExitConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.finishPlayback();
        owner.activity.setResult(SongPublishActivity.resultOk);
        owner.activity.finish();
    }
}
