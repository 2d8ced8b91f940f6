/*
 * On a playing, unpaused callback with lyrics loaded, records the lyrics URL as the user's custom
 * choice in musicRecord and saves it to the work cache. It then shows an error toast when no
 * lyrics exist or their span time is 0.
 */
package com.xiaomi.channel.common.kge.ui;

import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.kge.lyrics.PlaybackListener;

class SongInfoListener implements PlaybackListener {
    final KMusicActivity activity;

    SongInfoListener(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void onPlaybackChanged(long l, boolean isPlaying, boolean isPaused) {
        if(isPlaying && !isPaused && this.activity.wordsView.getLyrics() != null) {
            if(TextUtils.isEmpty(this.activity.wordsView.getLyrics().getLrcUrl())) {
                // This early return also skips the span-time check below.
                return;
            }

            // The cache is written only when the URL actually changes.
            if(TextUtils.isEmpty(this.activity.musicRecord.userCustomLrcUrl) || !this.activity.musicRecord.userCustomLrcUrl.equals(this.activity.wordsView.getLyrics().getLrcUrl())) {
                this.activity.musicRecord.userCustomLrcUrl = this.activity.wordsView.getLyrics().getLrcUrl();
                LocalWorkCache.getInstance().updateWork(this.activity.musicRecord);
            }
        }

        if(this.activity.wordsView.getLyrics() == null || this.activity.wordsView.getLyrics().getSpanTime() == 0) {
            this.activity.showErrorToast();
        }
    }
}
