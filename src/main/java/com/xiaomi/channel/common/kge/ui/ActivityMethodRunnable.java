/*
 * Wraps the activity's beginPlayback call in a Runnable so that it can be run later.
 */
package com.xiaomi.channel.common.kge.ui;

class ActivityMethodRunnable implements Runnable {
    final KMusicActivity activity;

    ActivityMethodRunnable(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void run() {
        this.activity.beginPlayback();
    }
}
