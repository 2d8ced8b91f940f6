/*
 * Click handler that shows the login activity's tip dialog through its static helper, passing the
 * activity in.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class LoginActionListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.showTipDialog(activity);
    }
}
