/*
 * On click, disables maleView and enables femaleView, the reverse of EmailTabClickListener, so
 * after either click exactly one of the two is enabled.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class PhoneTabClickListener implements View.OnClickListener {
    
    final NewCompleteUserInfoActivity activity;
    
    PhoneTabClickListener(NewCompleteUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maleView.setEnabled(false);
        activity.femaleView.setEnabled(true);
    }
}
