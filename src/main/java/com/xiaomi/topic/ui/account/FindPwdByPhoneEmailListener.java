/*
 * Closes the recovery dialog and opens FindPwdInputActivity with find_pwd_approach 1; the miid
 * option opens the same activity with 0, so this extra is the only thing that tells the two routes
 * apart.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class FindPwdByPhoneEmailListener implements View.OnClickListener {
    
    final FindPasswordDialog dialog;

    public FindPwdByPhoneEmailListener(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        Intent intent = new Intent(dialog.ownerActivity, FindPwdInputActivity.class);
        intent.putExtra("find_pwd_approach", 1);
        dialog.ownerActivity.startActivity(intent);
    }
    
}
