/*
 * Restores clickability of the activity's stop button when run and leaves its enabled state as it
 * is.
 */
package com.xiaomi.channel.common.kge.ui;

class EnableClickRunnable implements Runnable {
    final KMusicActivity activity;

    EnableClickRunnable(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void run() {
        this.activity.stopButton.setClickable(true);
    }
}
