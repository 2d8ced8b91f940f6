/*
 * Cancels a running bind-info lookup when the user cancels its progress dialog, interrupting the
 * background thread.
 */
package com.xiaomi.topic.ui.account;

import android.content.DialogInterface;

class FetchBindInfoCancelListener implements DialogInterface.OnCancelListener {
    final FetchBindInfoTask task;

    FetchBindInfoCancelListener(FetchBindInfoTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
