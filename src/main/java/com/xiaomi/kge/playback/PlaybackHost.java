/*
 * Supplies PlaybackManager with its playlist, loader, per-item sessions, item matching and session
 * keys. As a PlaybackListener, the host is also registered for the manager's events.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.kge.lyrics.MediaItem;

public interface PlaybackHost extends PlaybackListener {
    PlaybackNotification createSession(int i, MediaItem mediaItem);

    DataLoader getPlaylistLoader();

    DataSource getPlaylist();

    boolean isReady();

    boolean matchesItem(MediaItem mediaItem, MediaItem mediaItem2);

    String keyFor(int i, MediaItem mediaItem);
}
