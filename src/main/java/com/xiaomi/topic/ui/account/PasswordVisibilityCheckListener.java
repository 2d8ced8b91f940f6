/*
 * Switches the reset-password field between visible and masked text as the checkbox changes,
 * keeping the cursor where it was.
 */
package com.xiaomi.topic.ui.account;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final ResetPasswordActivity activity;

    PasswordVisibilityCheckListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type can move the cursor, so its position is saved here and restored
        // after the switch.
        int pos = activity.passwordInput.getSelectionStart();
        if (isChecked) {
            // The visible variation is set on its own, while the masked branch combines it with
            // TYPE_CLASS_TEXT.
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        activity.passwordInput.setSelection(pos);
        
    }
}
