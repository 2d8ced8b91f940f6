/*
 * Data source registered for the hot-songs list. getData wraps the controller's current songList
 * in a new ItemListQuery on each call. setData casts its argument to ItemListQuery and discards
 * it.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ItemListQuery;

class HotSongsDataSource implements DataSource {
    final HotSongsController owner;
    /**
     * Starts as Unknown and holds whatever state was last set.
     */
    private LoadState state;

    HotSongsDataSource(HotSongsController owner) {
        this.owner = owner;
        this.state = LoadState.Unknown;
    }

    @Override
    public Object getData() {
        return createData();
    }

    public ItemListQuery createData() {
        return new ItemListQuery(this.owner.songList);
    }

    public void consume(ItemListQuery data) {
    }

    @Override
    public void setData(Object data) {
        consume((ItemListQuery) data);
    }

    @Override
    public void setState(LoadState state) {
        this.state = state;
    }

    @Override
    public LoadState getState() {
        return this.state;
    }
}
