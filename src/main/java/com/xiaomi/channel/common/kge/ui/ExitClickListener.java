/*
 * Confirm handler of CancelProgressDialog's prompt: it cancels the work, closes and clears the
 * save-progress dialog held by PlayerStateListener, then finishes the activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final CancelProgressDialog owner;

    ExitClickListener(CancelProgressDialog cancelProgressDialog) {
        super();
        this.owner = cancelProgressDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.owner.owner.activity.cancelKMusic(false);
        this.owner.owner.progressDialog.dismiss();
        // Nulling the field makes later callbacks such as onPrepareFinished skip the closed
        // dialog.
        this.owner.owner.progressDialog = null;
        this.owner.owner.activity.finish();
    }
}
