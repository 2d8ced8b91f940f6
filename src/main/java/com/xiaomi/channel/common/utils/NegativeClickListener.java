/*
 * Handles the dialog's Cancel button by running the owning task's onCancel, which is non-null
 * whenever this button is added.
 */
package com.xiaomi.channel.common.utils;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialogTask parent;

    NegativeClickListener(ConfirmDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.onCancel.run();
    }
}
