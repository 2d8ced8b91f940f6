/*
 * Ties a checkbox to the activity's set-name button, so that the button is enabled only while the
 * box is checked.
 */
package com.xiaomi.topic.ui.account;

import android.widget.CompoundButton;

class CheckedEnableListener implements CompoundButton.OnCheckedChangeListener {
    final InputNameEmailActivity activity;

    CheckedEnableListener(InputNameEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the box disables the button again.
        activity.setNameButton.setEnabled(isChecked);
    }
}
