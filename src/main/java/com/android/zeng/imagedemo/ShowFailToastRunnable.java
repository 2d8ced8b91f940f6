/*
 * Runnable that shows the process-failed toast; posting it lets background code report a failure
 * on the UI thread.
 */
package com.android.zeng.imagedemo;

import android.widget.Toast;

class ShowFailToastRunnable implements Runnable {
    final FilterImageActivity activity;

    ShowFailToastRunnable(final FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, StringIds.processFailed, Toast.LENGTH_SHORT).show();
    }
}
