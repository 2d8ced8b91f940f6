/*
 * Click handler that builds an explicit Intent for ResetPasswordActivity from its LogoffDialog's
 * context and starts it with that same context.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.ui.account.ResetPasswordActivity;

class ResetPasswordClickListener implements android.view.View.OnClickListener {

    final LogoffDialog dialog;

    ResetPasswordClickListener(LogoffDialog logoffdialog) {
        dialog = logoffdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.getContext().startActivity(new Intent(dialog.getContext(), ResetPasswordActivity.class));
    }
}
