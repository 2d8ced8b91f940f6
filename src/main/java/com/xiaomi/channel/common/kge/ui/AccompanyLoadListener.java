/*
 * Starts a fresh AccompanyInfoTask on every playback-change callback and ignores the callback's
 * arguments; a new instance is needed each time because an AsyncTask can be executed only once.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.PlaybackListener;

class AccompanyLoadListener implements PlaybackListener {
    final KMusicActivity activity;

    AccompanyLoadListener(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void onPlaybackChanged(long l, boolean isPlaying, boolean isPaused) {
        this.activity.downloadTask = new AccompanyInfoTask(this);
        this.activity.downloadTask.execute(new Void[0]);
    }
}
