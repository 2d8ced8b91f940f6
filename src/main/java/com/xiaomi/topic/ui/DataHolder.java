/*
 * Exposes the controller's song list as a read-only data source for playback. State and offset are
 * read live from the controller, and both setters throw.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.kge.playback.SongPlaylist;

class DataHolder implements DataSource {
    final UserPublishedSongsController host;

    public DataHolder(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public void setState(LoadState state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LoadState getState() {
        return this.host.loadState;
    }

    @Override
    public void setData(Object songPlaylist) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each call builds a new playlist from the controller's current songList, so getData returns a
     * new object every time.
     */
    public SongPlaylist createSnapshot() {
        return new SongPlaylist(this.host.songList);
    }

    public DataSource getOwner() {
        return this.host;
    }

    public int getOffset() {
        return this.host.totalCount;
    }

    @Override
    public Object getData() {
        return createSnapshot();
    }
}
