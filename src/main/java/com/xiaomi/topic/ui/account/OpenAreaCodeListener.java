/*
 * Opens the area-code picker for the phone password-recovery screen and asks for a result under
 * AreaCodeActivity's request code.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class OpenAreaCodeListener implements android.view.View.OnClickListener {
    final FindPwdInputFromPhoneActivity activity;

    OpenAreaCodeListener(FindPwdInputFromPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AreaCodeActivity.class);
        activity.startActivityForResult(intent, AreaCodeActivity.requestCode);
    }
}
