/*
 * Eagerly created singleton wrapping one check against the shared downloader.
 */
package com.xiaomi.channel.common.listing.data;

import android.text.TextUtils;

/**
 * Decides what a streamed track does when its player reaches the end of the data it has: while
 * the track is still downloading, playback only pauses.
 */
public class PlaybackPolicy {
    private static final PlaybackPolicy instance = new PlaybackPolicy();

    public static PlaybackPolicy getInstance() {
        return instance;
    }

    /**
     * True only when the key is non-empty and the downloader reports it as downloading; null or
     * empty keys short-circuit to false without touching DownloaderHolder.
     */
    public boolean shouldStop(String trackKey) {
        return !TextUtils.isEmpty(trackKey) && DownloaderHolder.getDownloader().isDownloading(trackKey);
    }
}
