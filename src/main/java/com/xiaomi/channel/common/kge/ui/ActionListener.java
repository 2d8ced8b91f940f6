package com.xiaomi.channel.common.kge.ui;

/**
 * Callback used by the SongMinimalDetailView when a song starts playing.
 *
 */
public interface ActionListener {
    /**
     * MinimalPlayClickListener calls this right after it starts a song.
     */
    void onAction();
}
