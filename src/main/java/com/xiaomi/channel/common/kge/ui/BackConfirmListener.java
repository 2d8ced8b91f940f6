/*
 * Positive-button handler for a dialog: it reports a back-confirm event, dismisses the dialog and
 * logs the press.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;

class BackConfirmListener implements DialogInterface.OnClickListener {
    final KMusicActivity activity;

    BackConfirmListener(KMusicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KgeManager.getCallback().onUpdate(this.activity.context, "and_kge_acc_backSure");
        dialogInterface.dismiss();
        LogUtils.debug("BACK onBackPressed");
        // The dialog is dismissed before finishWithResult so that it is not left attached to a
        // finishing activity.
        this.activity.finishWithResult();
    }
}
