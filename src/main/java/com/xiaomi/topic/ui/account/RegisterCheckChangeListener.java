/*
 * Asks the registration activity to recompute its confirm button whenever the checkbox changes;
 * the new checked value is not passed on.
 */
package com.xiaomi.topic.ui.account;

import android.widget.CompoundButton;

class RegisterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    final NewRegisterActivity activity;
    
    RegisterCheckChangeListener(NewRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateConfirmButton();        
    }
}
