/*
 * One cached work's id, name part and sort time, kept in LocalWorkCache.entries.
 */
package com.xiaomi.channel.common.listing.data;

class CacheEntry
{
    final LocalWorkCache owner;
    long workId;
    String name;
    long time;
    
    CacheEntry(final LocalWorkCache owner) {
        this.owner = owner;
    }
}
