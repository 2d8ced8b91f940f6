/*
 * Positive-button listener for the latest-version dialog; it does nothing itself, and the
 * AlertDialog button dismisses the dialog.
 */
package com.xiaomi.topic;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

    final UpgradeCheckTask task;

    OkClickListener(UpgradeCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
