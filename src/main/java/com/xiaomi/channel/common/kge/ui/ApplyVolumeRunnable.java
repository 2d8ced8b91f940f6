/*
 * Captures a track index, a flag and a volume at construction and passes them unchanged to the
 * activity's startPlayback when run, so the call can be deferred with fixed arguments.
 */
package com.xiaomi.channel.common.kge.ui;

class ApplyVolumeRunnable implements Runnable {
    final KMusicActivity activity;
    final boolean flag;
    final double volume;
    final int trackIndex;

    ApplyVolumeRunnable(KMusicActivity kMusicActivity, int trackIndex, boolean flag, double volume) {
        super();
        this.activity = kMusicActivity;
        this.trackIndex = trackIndex;
        this.flag = flag;
        this.volume = volume;
    }


    @Override
    public void run() {
        this.activity.startPlayback(trackIndex, flag, volume);
    }
}
