/*
 * Immutable pair of a limit and a cutoff, both set once at construction and only read afterward.
 */
package com.xiaomi.topic.data;

public class PageRequest {
    private final int limit;
    private final long cutoff;

    public PageRequest(int limit, long cutoff) {
        this.limit = limit;
        this.cutoff = cutoff;
    }

    public int getLimit() {
        return limit;
    }

    public long getCutoff() {
        return cutoff;
    }
}
