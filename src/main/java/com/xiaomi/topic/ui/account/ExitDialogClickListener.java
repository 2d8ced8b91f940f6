/*
 * Dialog button handler that marks the owning task's activity as RESULT_OK and finishes it; the
 * which argument is ignored, so every button it is attached to does the same.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final PasswordRequestTask owner;

    ExitDialogClickListener(PasswordRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
