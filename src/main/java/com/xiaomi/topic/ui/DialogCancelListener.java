/*
 * Click handler bound to a LogoffDialog. A click runs the dialog's logOff method, the same action
 * DialogConfirmListener performs.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {

    final LogoffDialog dialog;

    DialogCancelListener(LogoffDialog logoffdialog) {
        dialog = logoffdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.logOff();
    }
}
