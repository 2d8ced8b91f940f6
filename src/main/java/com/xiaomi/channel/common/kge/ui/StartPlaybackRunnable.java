/*
 * Builds a lyric track from the song's id, names, lyrics URL and length, then loads it with the
 * host activity; RemoteDownloadListener posts it to the UI thread.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.LyricTrack;

class StartPlaybackRunnable implements Runnable {

    final RemoteDownloadListener holder;

    StartPlaybackRunnable(RemoteDownloadListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        LyricTrack lt = new LyricTrack();
        lt.setData(0L, 0, holder.song.musicId, holder.song.musicName,
                   holder.song.singerName, holder.song.lrcUrl, holder.song.length * 1000,
                false);
        lt.load(holder.adapter.host.activity);
    }
}
