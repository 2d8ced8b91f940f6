/*
 * Mutable playback state that PlaybackManager and its callbacks share and change directly.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.lyrics.MediaItem;

class PlaybackInfo {
    public boolean buffering;
    public boolean busy;
    /**
     * -1 when no item is selected.
     */
    public int index;
    public MediaItem item;
    public KMusicPlayer player;
    public PlayState state;
    final PlaybackManager manager;

    PlaybackInfo(PlaybackManager self) {
        this.manager = self;
    }
}
