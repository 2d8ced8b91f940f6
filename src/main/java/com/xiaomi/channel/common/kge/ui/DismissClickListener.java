/*
 * Button handler for the prompt shown by CancelProgressDialog; it only dismisses that prompt and
 * leaves the save-progress dialog and the work running.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final CancelProgressDialog owner;

    DismissClickListener(CancelProgressDialog cancelProgressDialog) {
        super();
        this.owner = cancelProgressDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
