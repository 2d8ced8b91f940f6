/*
 * Mutable pair of from and to positions, used as a paging cursor.
 */
package com.xiaomi.topic.data;

public class PageRange {
    public long from;
    public long to;

    public PageRange(long from, long to) {
        this.from = from;
        this.to = to;
    }
}
