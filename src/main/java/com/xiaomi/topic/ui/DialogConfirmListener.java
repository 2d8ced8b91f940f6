/*
 * Click handler bound to a LogoffDialog. A click does nothing but forward to the dialog's logOff
 * method.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class DialogConfirmListener implements android.view.View.OnClickListener {

    final LogoffDialog dialog;

    DialogConfirmListener(LogoffDialog logoffdialog) {
        dialog = logoffdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.logOff();
    }
}
