/*
 * Refreshable wrapper around a raw list; it counts as refreshing only while the list is non-null
 * and non-empty, and refresh does nothing.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.listing.data.Refreshable;

import java.util.ArrayList;

public class ItemList implements Refreshable {

    private final ArrayList items;
    
    public ItemList(ArrayList items) {
        this.items = items;
    }
    
    public ArrayList getItems() {
        return items;
    }

    @Override
    public boolean isRefreshing() {
        return items != null && items.size() > 0;
    }

    @Override
    public void refresh() {
    }

}
