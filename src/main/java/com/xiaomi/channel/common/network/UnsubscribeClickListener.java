/*
 * On confirm, closes the dialog and starts an ActionProgressTask that receives this listener,
 * which carries the activity, the two strings and the flag.
 */
package com.xiaomi.channel.common.network;

import android.app.Activity;
import android.content.DialogInterface;

final class UnsubscribeClickListener implements
        DialogInterface.OnClickListener {
    final Activity activity;
    final String glbId;
    final String serviceUrl;
    final boolean unsubscribe;

    UnsubscribeClickListener(Activity activity, String glbId, String serviceUrl,
            boolean unsubscribe) {
        this.activity = activity;
        this.glbId = glbId;
        this.serviceUrl = serviceUrl;
        this.unsubscribe = unsubscribe;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses first so the dialog is gone before the background task begins.
        dialog.dismiss();
        new ActionProgressTask(this).execute(new Void[0]);
    }
}
