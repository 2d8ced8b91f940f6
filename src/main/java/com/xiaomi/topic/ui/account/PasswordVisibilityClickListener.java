/*
 * Flips the registration activity's showPassword flag on each click and applies it to the password
 * field. It keeps the cursor in place and updates the given label to offer the opposite action.
 */
package com.xiaomi.topic.ui.account;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.topic.R;

class PasswordVisibilityClickListener implements View.OnClickListener {
    
    final NewRegisterActivity activity;
    final TextView textView;

    PasswordVisibilityClickListener(NewRegisterActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // The cursor position is captured before setInputType, which can move it, and is restored
        // afterwards.
        int pos = activity.passwordInput.getSelectionStart();
        // The flag lives on the activity rather than here, so other code there sees the current
        // state.
        activity.showPassword = !activity.showPassword;
        if (activity.showPassword) {
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        activity.passwordInput.setSelection(pos);
        // The label names the next action: hide while the text is visible, show while it is
        // masked.
        textView.setText(activity.showPassword ? R.string.hide : R.string.show);   
    }
}
