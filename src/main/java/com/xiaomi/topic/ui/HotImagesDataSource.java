/*
 * Exposes the controller's current image list to the listing framework as an ItemListQuery built
 * fresh on each getData call, and keeps the load state the framework sets, starting at Unknown.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ItemListQuery;

class HotImagesDataSource implements DataSource {
    final HotImagesController owner;
    private LoadState status;

    HotImagesDataSource(HotImagesController controller) {
        owner = controller;
        status = LoadState.Unknown;
    }

    @Override
    public Object getData() {
        return createData();
    }

    @Override
    public void setState(LoadState loadState) {
        status = loadState;
    }

    public void acceptData(ItemListQuery query) {
    }

    /**
     * Any data passed in must be an ItemListQuery, or the cast throws.
     */
    @Override
    public void setData(Object data) {
        acceptData((ItemListQuery) data);
    }

    @Override
    public LoadState getState() {
        return status;
    }

    public ItemListQuery createData() {
        return new ItemListQuery(owner.images);
    }
}
