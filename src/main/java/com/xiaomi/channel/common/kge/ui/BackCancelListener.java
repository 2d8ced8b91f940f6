/*
 * Negative-button handler for a dialog: it reports a back-cancel event through the KgeManager
 * callback, then dismisses the dialog and leaves the activity running.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

import com.xiaomi.channel.common.kge.KgeManager;

class BackCancelListener implements DialogInterface.OnClickListener {
    final KMusicActivity activity;

    BackCancelListener(KMusicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KgeManager.getCallback().onUpdate(this.activity.context, "and_kge_acc_backCancel");
        dialogInterface.dismiss();
    }
}
