/*
 * Wraps an item list for the listing framework. isRefreshing is true only when the list is
 * non-null and non-empty, and refresh does nothing.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.listing.data.Refreshable;

import java.util.ArrayList;

public class ItemListQuery implements Refreshable
{
    private final ArrayList items;

    public ItemListQuery(ArrayList items)
    {
        this.items = items;
    }

    public ArrayList getItems()
    {
        return items;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public boolean isRefreshing()
    {
        return items != null && items.size() > 0;
    }
}
