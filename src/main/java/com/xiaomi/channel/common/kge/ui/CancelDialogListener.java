/*
 * Handles the negative button of the delete confirmation dialog by closing the dialog and leaving
 * the track and list untouched.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    final DeleteClickListener parent;

    CancelDialogListener(DeleteClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
