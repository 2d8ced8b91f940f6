package com.xiaomi.channel.common.listing.data;

/**
 * Pairs one item with a load state; neither field is checked for null.
 */
public class ItemResult {
    private EmptyCheckable item;
    private LoadState status;

    public ItemResult(EmptyCheckable emptycheckable, LoadState loadState)
    {
        item = emptycheckable;
        status = loadState;
    }

    public EmptyCheckable getItem()
    {
        return item;
    }

    public LoadState getStatus()
    {
        return status;
    }
}
