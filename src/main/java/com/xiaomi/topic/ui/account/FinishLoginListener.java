/*
 * Click handler that finishes the login activity it was built with.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class FinishLoginListener implements View.OnClickListener {
    final LoginActivity activity;

    FinishLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
