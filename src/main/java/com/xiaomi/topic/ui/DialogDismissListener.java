/*
 * Handles the negative button of the cancel-publish dialog by only dismissing it, so the pending
 * item and its task stay in place.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final CancelPublishClickListener owner;

    DialogDismissListener(CancelPublishClickListener cancelpublishclicklistener) { owner = cancelpublishclicklistener; }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
