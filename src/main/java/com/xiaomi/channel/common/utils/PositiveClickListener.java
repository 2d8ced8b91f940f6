/*
 * Handles the dialog's OK button by running onConfirm if one was given. With a null onConfirm, OK
 * only closes the dialog.
 */
package com.xiaomi.channel.common.utils;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialogTask parent;

    PositiveClickListener(ConfirmDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (parent.onConfirm != null) {
            parent.onConfirm.run();
        }
    }
}
