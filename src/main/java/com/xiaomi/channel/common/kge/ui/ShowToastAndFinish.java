/*
 * Runs on the activity's handler after a crash: it shows the crash toast, sets the activity's
 * skipStopOnDestroy flag, sets RESULT_CANCELED as the result and finishes.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;

class ShowToastAndFinish implements Runnable {
    /**
     * Holds the DownloadCallback; run reaches the activity through it.
     */
    final DownloadCallback activityRef;

    ShowToastAndFinish(DownloadCallback downloadCallback) {
        activityRef = downloadCallback;
    }

    @Override
    public void run() {
        Toast.makeText(activityRef.activity, StringIds.kge_crash_tip, Toast.LENGTH_SHORT)
                .show();
        activityRef.activity.skipStopOnDestroy = true;
        activityRef.activity.setResult(Activity.RESULT_CANCELED);
        activityRef.activity.finish();
    }
}
