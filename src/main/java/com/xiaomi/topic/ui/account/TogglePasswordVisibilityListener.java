/*
 * Switches the password field between visible and masked text and relabels the toggle, keeping the
 * current state in the activity's licenseAccepted flag.
 */
package com.xiaomi.topic.ui.account;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.topic.R;

class TogglePasswordVisibilityListener implements View.OnClickListener {
    final TextView toggleText;
    final InputNameEmailActivity activity;

    TogglePasswordVisibilityListener(InputNameEmailActivity activity, TextView toggleText) {
        this.activity = activity;
        this.toggleText = toggleText;
    }

    @Override
    public void onClick(View v) {
        // Changing the input type can move the cursor, so its position is read first and restored
        // below.
        int cursorPos = activity.passwordInput.getSelectionStart();
        activity.licenseAccepted = !activity.licenseAccepted;
        if (activity.licenseAccepted) {
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        activity.passwordInput.setSelection(cursorPos);
        // The label names the next action: "hide" while the text is visible.
        toggleText.setText(activity.licenseAccepted ? R.string.hide : R.string.show);
    }
}
