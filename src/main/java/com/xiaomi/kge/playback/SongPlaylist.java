/*
 * Refreshable wrapper around a song list. getItems returns the same list object rather than a
 * copy, and isRefreshing reports true exactly when the list is non-null and non-empty.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.listing.data.Refreshable;

import java.util.ArrayList;

public final class SongPlaylist implements Refreshable {
    private final ArrayList items;

    public SongPlaylist(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return this.items;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isRefreshing() {
        return this.items != null && this.items.size() > 0;
    }
}
