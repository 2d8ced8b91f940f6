/*
 * Click handler that closes the registration activity by finishing it; it sets no result of its
 * own.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class CloseRegisterClickListener implements View.OnClickListener {
    
    final NewRegisterActivity activity;
    
    CloseRegisterClickListener(NewRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
