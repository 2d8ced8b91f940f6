/*
 * Click handler that makes a view act like the system back key on the login screen by calling
 * onBackPressed.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final SystemLoginActivity activity;

    BackPressClickListener(SystemLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
