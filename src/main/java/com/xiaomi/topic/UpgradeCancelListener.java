/*
 * Cancel listener for the upgrade progress dialog: cancelling the dialog cancels the running
 * UpgradeCheckTask through its self reference, with interruption allowed.
 */
package com.xiaomi.topic;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {

    final UpgradeCheckTask task;

    UpgradeCancelListener(UpgradeCheckTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task.self != null) {
            task.self.cancel(true);
        }
    }
}
