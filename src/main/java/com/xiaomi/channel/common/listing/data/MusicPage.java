/*
 * Holds a page's item list and two ids. isRefreshing is true only when the list is non-null and
 * non-empty, and AccompanyLoader uses it to decide whether the page's ids count. refresh does
 * nothing.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.ArrayList;

public class MusicPage implements Refreshable {
    private final ArrayList items;
    private final long firstId;
    private final long lastId;

    public MusicPage(ArrayList items, long firstId, long lastId) {
        this.items = items;
        this.firstId = firstId;
        this.lastId = lastId;
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isRefreshing() {
        return items != null && items.size() > 0;
    }

    public long getFirstId() {
        return firstId;
    }

    public long getLastId() {
        return lastId;
    }

}
