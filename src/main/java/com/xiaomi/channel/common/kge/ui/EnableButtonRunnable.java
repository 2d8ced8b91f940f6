/*
 * Re-enables the activity's stop button when run; EnableClickRunnable instead restores only the
 * button's clickability.
 */
package com.xiaomi.channel.common.kge.ui;

class EnableButtonRunnable implements Runnable {
    final KMusicActivity activity;

    EnableButtonRunnable(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void run() {
        this.activity.stopButton.setEnabled(true);
    }
}
