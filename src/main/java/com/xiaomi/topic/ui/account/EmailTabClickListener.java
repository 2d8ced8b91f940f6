/*
 * On click, enables maleView and disables femaleView on the user-info screen;
 * PhoneTabClickListener applies the opposite pair.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class EmailTabClickListener implements View.OnClickListener {
    
    final NewCompleteUserInfoActivity activity;
    
    EmailTabClickListener(NewCompleteUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maleView.setEnabled(true);
        activity.femaleView.setEnabled(false);
    }
}
