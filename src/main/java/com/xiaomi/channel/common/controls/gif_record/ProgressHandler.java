/*
 * On each message, unless the activity is finishing, sets the progress bar to encodedCount over
 * selectedCount of its max. For example, 3 of 6 with max 100 gives 50.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final GIFEncodingActivity activity;

    ProgressHandler(GIFEncodingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            int max = activity.progressBar.getMax();
            activity.progressBar.setProgress(activity.encodedCount * max / activity.state.selectedCount);
        }
    }
}
