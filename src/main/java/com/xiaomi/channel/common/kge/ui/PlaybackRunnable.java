package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.LyricTrack;

/**
 * Builds a lyric track from the song's lyrics URL and loads it, so the lyrics are cached with the song.
 */
class PlaybackRunnable implements Runnable {

    final DownloadProgressListener task;

    PlaybackRunnable(DownloadProgressListener task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        LyricTrack lt = new LyricTrack();
        // The duration is multiplied by 1000, for example 200 becomes 200000.
        lt.setData(0L, 0, task.accompany.musicId, task.accompany.musicName,
                   task.accompany.singerName, task.accompany.getLyricsUrl(), task.accompany.length * 1000,
                false);
        lt.load(task.owner.activity);
    }
}
