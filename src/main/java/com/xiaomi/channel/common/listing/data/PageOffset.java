/*
 * Immutable value pairing a page size limit with a time, both fixed in the constructor and never
 * range-checked.
 */
package com.xiaomi.channel.common.listing.data;

public class PageOffset {
    private final int limit;
    private final long time;

    public PageOffset(int limit, long time) {
        this.limit = limit;
        this.time = time;
    }

    public int getLimit() {
        return limit;
    }

    public long getTime() {
        return time;
    }
}
