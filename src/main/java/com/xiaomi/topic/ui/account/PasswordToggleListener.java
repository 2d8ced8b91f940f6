/*
 * Toggles the login password field between hidden and plain text. It uses
 * loginActivity.loginPending as the visible flag and relabels the button with the opposite action.
 */
package com.xiaomi.topic.ui.account;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.topic.R;

class PasswordToggleListener implements View.OnClickListener {
    final LoginActivity loginActivity;
    final TextView toggleButton;
    
    PasswordToggleListener(LoginActivity loginActivity, TextView toggleButton) {
        this.loginActivity = loginActivity;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // The cursor position is read before setInputType and restored after it, so switching
        // modes does not move the caret.
        int selection = loginActivity.passwordInput.getSelectionStart();
        loginActivity.loginPending = !loginActivity.loginPending;
        if (loginActivity.loginPending) {
            loginActivity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 设置不可见
            loginActivity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 
                    InputType.TYPE_CLASS_TEXT);
        }
        loginActivity.passwordInput.setSelection(selection);
        // While the text is visible the button offers hide; otherwise it offers show.
        toggleButton.setText(loginActivity.loginPending ? R.string.hide : R.string.show);
    }
}
