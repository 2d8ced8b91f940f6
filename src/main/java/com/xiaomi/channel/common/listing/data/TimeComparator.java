/*
 * Orders cache entries newest first by time. compare(100, 200) returns 1, so the entry with time
 * 200 sorts before the one with 100; equal times give 0.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.Comparator;

class TimeComparator implements Comparator {
    final LocalWorkCache cache;
    
    TimeComparator(final LocalWorkCache cache) {
        this.cache = cache;
    }
    
    public int compareByTime(final CacheEntry cacheEntry, final CacheEntry cacheEntry2) {
        return (cacheEntry.time < cacheEntry2.time) ? 1 : ((cacheEntry.time == cacheEntry2.time) ? 0 : -1);
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareByTime((CacheEntry) o, (CacheEntry) o2);
    }
}
