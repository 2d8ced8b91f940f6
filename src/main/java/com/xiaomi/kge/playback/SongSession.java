/*
 * A PlaybackNotification for one KgeSong with its LyricTrack; the title and text come from the
 * current song's singer and name. Items set on it go through enqueueSong, which carries the
 * current song's progress forward before storing the new song. matches compares songs by id.
 */
package com.xiaomi.kge.playback;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.lyrics.MediaItem;

public class SongSession extends PlaybackNotification {
    private LyricTrack source;

    /**
     * Private, so sessions are built through create, which also registers each one under its key.
     */
    private SongSession(Context context, String key, MusicPlayer player, LyricTrack track, KgeSong item,
            Intent intent) {
        super(context, key, player, item, intent);
        this.source = track;
    }

    public static SongSession create(Context context, String key, MusicPlayer player, LyricTrack track,
            KgeSong item, Intent intent) {
        SongSession session = new SongSession(context, key, player, track, item, intent);
        PlaybackNotification.register(key, session);
        return session;
    }

    @Override
    public void setItem(MediaItem item) {
        enqueueSong((KgeSong) item);
    }

    public void playSong(KgeSong item) {
        enqueueSong(item);
    }

    /**
     * Example: with current progress 40, a new song at 10 is stored at 40, while a new song at 60
     * keeps 60. A current item that is not a KgeSong throws ClassCastException.
     */
    public void enqueueSong(KgeSong song) {
        // Never let the new item fall behind the progress of the current one.
        if (song.getProgress() < ((KgeSong) getItem()).getProgress()) {
            song.setProgress(((KgeSong) getItem()).getProgress());
        }
        super.setItem(song);
    }

    @Override
    public boolean matches(MediaItem item) {
        // Items of any other type never match.
        if (item instanceof KgeSong) {
            KgeSong song = (KgeSong) item;
            if (getCurrentSong().getId() == song.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getIcon() {
        return DrawableIds.notificationIcon;
    }

    @Override
    public String getTitle() {
        // Formatted as singer, a spaced hyphen, then song name.
        return getCurrentSong().getSinger() + " - " + getCurrentSong().getSongName();
    }

    @Override
    public String getText() {
        return getCurrentSong().getSongName();
    }

    @Override
    public String getSubtitle() {
        return getCurrentSong().getSinger();
    }

    public MusicPlayer showNotification() {
        // The cast throws ClassCastException if the session's player is not a MusicPlayer.
        return (MusicPlayer) getPlayer();
    }

    public LyricTrack getLyricTrack() {
        return this.source;
    }

    public KgeSong getCurrentSong() {
        return (KgeSong) getItem();
    }
}
