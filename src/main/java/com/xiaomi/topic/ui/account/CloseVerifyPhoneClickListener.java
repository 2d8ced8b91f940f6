/*
 * Click handler that closes the phone verification activity by finishing it; it sets no result of
 * its own.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class CloseVerifyPhoneClickListener implements View.OnClickListener {
    
    final VerifyPhoneActivity activity;
    
    CloseVerifyPhoneClickListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    } 
}
