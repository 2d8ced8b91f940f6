/*
 * Click listener for the launcher's no-network dialog: a click on any button finishes the launcher
 * activity.
 */
package com.xiaomi.channel.common.account.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final CommonLoginLauncherActivity activity;
    
    FinishClickListener(CommonLoginLauncherActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
 
}
