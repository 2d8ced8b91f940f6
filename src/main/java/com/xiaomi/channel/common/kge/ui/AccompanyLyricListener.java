/*
 * Ignores the id and flags given to onPlaybackChanged and reads wordsView instead. The outcome
 * therefore depends only on what the view holds when the callback fires.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.PlaybackListener;

/**
 * Lyrics of a server accompaniment: their URL comes with the accompaniment, so only a failed load
 * (no track or no timed lines) is reported.
 */
class AccompanyLyricListener implements PlaybackListener {
    final KMusicActivity activity;

    AccompanyLyricListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackChanged(long id, boolean loaded, boolean cancelled) {
        if (this.activity.wordsView.getLyrics() == null || this.activity.wordsView.getLyrics().getSpanTime() == 0) {
            this.activity.showErrorToast();
        }
    }
}
