/*
 * Save-progress dialog whose back key asks for confirmation instead of closing. It builds an
 * AlertDialog with confirm and cancel buttons and stores it in the owning PlayerStateListener's
 * alertDialog, so that onResume there can dismiss it later.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.channel.common.kge.StringIds;

class CancelProgressDialog extends ProgressDialog {
    final PlayerStateListener owner;

    CancelProgressDialog(PlayerStateListener playerStateListener, Context context) {
        super(context);
        this.owner = playerStateListener;
    }

    @Override
    public void onBackPressed() {
        // The base call cancels only a cancelable dialog, and PlayerStateListener creates this one
        // as non-cancelable, so the progress stays on screen under the prompt.
        super.onBackPressed();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setMessage(this.owner.activity.getResources().getString(StringIds.cancel_save_confirm));
        builder.setPositiveButton(this.owner.activity.getResources().getString(StringIds.confirm), new ExitClickListener(this))
                .setNegativeButton(this.owner.activity.getResources().getString(StringIds.cancel), new DismissClickListener(this));
        this.owner.alertDialog = builder.create();
        this.owner.alertDialog.setCancelable(true);
        this.owner.alertDialog.setOwnerActivity(this.owner.activity);
        this.owner.alertDialog.show();
    }
}
