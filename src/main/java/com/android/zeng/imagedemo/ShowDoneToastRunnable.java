/*
 * Runnable that shows the process-done toast, so background work can post it to the UI thread.
 */
package com.android.zeng.imagedemo;

import android.widget.Toast;

class ShowDoneToastRunnable implements Runnable {
    final FilterImageActivity activity;

    ShowDoneToastRunnable(final FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, StringIds.processDone, Toast.LENGTH_SHORT).show();
    }
}
