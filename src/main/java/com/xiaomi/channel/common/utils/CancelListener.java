/*
 * Runs the owning ConfirmDialogTask's onCancel when its dialog is cancelled. The task registers
 * this listener only when onCancel is non-null.
 */
package com.xiaomi.channel.common.utils;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final ConfirmDialogTask parent;

    CancelListener(ConfirmDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        parent.onCancel.run();
    }
}
