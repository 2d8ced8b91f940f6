/*
 * Plain holder for an offset, a limit and a key, all public fields.
 */
package com.xiaomi.channel.common.listing.data;

public class QueryParams {

    public long offset;
    public long limit;
    public String key;

}
