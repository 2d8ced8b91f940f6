/*
 * Immutable page request holding a start id, a stop id and a count, all stored as given, so the
 * constructor neither orders the ids nor checks the count.
 */
package com.xiaomi.channel.common.listing.data;

public class PageRequest {
    private final long startId;
    private final long stopId;
    private final int count;

    public PageRequest(long startId, long stopId, int count) {
        this.startId = startId;
        this.stopId = stopId;
        this.count = count;
    }

    public long getStartId() {
        return startId;
    }

    public long getStopId() {
        return stopId;
    }

    public int getCount() {
        return count;
    }
}
