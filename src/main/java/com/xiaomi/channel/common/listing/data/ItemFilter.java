/*
 * Predicate that FileListLoader applies to each created item; true keeps the item.
 */
package com.xiaomi.channel.common.listing.data;

public interface ItemFilter {
    public boolean accept(FileInfo info);
}
