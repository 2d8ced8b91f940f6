package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.LyricTrack;

/**
 * Builds a lyric track from the song's lyrics URL and sets its listener.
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
        lt.setData(0L, 0, task.song.musicId, task.song.songName,
                   task.song.singerName, task.song.getLyricsUrl(), task.song.duration * 1000,
                false);
        lt.setListener(task.owner.listHelper);
    }
}
