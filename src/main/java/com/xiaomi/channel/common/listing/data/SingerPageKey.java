/*
 * Page request for one category: the starting offset and the number of singers to ask for.
 */
package com.xiaomi.channel.common.listing.data;

public class SingerPageKey {
    public String category;
    public long offset;
    public long count;
}
