/*
 * Pair of an EmptyCheckable item and the load state reported with it; neither value is checked for
 * null, and the class has no setters.
 */
package com.xiaomi.channel.common.listing.data;

public class ItemResult<T extends EmptyCheckable> {
    private T item;
    private LoadState status;

    public ItemResult(T emptycheckable, LoadState loadState)
    {
        item = emptycheckable;
        status = loadState;
    }

    public T getItem()
    {
        return item;
    }

    public LoadState getStatus()
    {
        return status;
    }
}
