/*
 * Callback whose onSongChanged receives two MusicPlayer instances.
 */
package com.xiaomi.kge.playback;

public interface SongChangeListener {
    void onSongChanged(MusicPlayer musicPlayer, MusicPlayer musicPlayer2);
}
