/*
 * Closes the recovery dialog and opens FindPwdInputFromPhoneActivity with no extras; the dialog
 * attaches this listener only when it shows the phone option, that is, for China users.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class FindPwdByPhoneListener implements View.OnClickListener {

    final FindPasswordDialog dialog;
    
    FindPwdByPhoneListener(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(dialog.ownerActivity, FindPwdInputFromPhoneActivity.class);
        dialog.ownerActivity.startActivity(intent);
    }

}
