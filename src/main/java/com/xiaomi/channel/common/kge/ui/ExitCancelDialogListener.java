/*
 * Dismisses the exit dialog and does nothing more. which is ignored, so any button this listener
 * is attached to behaves the same.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the exit dialog; it dismisses it and keeps the activity open.
 */
class ExitCancelDialogListener implements DialogInterface.OnClickListener {
    final ExitConfirmClickListener owner;

    ExitCancelDialogListener(ExitConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
