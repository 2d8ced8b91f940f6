/*
 * Cancel listener for the launcher's no-network dialog: cancelling the dialog finishes the
 * launcher activity.
 */
package com.xiaomi.channel.common.account.ui;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {
    
    final CommonLoginLauncherActivity activity;
    
    FinishCancelListener(CommonLoginLauncherActivity activity) {
        this.activity = activity;
    }  

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
  
}
