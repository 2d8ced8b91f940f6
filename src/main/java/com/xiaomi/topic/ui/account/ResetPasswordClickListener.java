/*
 * Click handler that forwards to ResetPasswordActivity.submitNewPassword; it does no checking of
 * its own.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetPasswordClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitNewPassword();
    }
}
