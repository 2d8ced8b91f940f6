/*
 * Ties the agreement checkbox to the user-info screen's submit button, so the button can be
 * pressed only while the box is checked.
 */
package com.xiaomi.topic.ui.account;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NewCompleteUserInfoActivity activity;
    
    AgreementCheckListener(NewCompleteUserInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.submitButton.setEnabled(isChecked);
    }
}
