/*
 * Pair of loaded data and a load state; the batch tasks build one with null data and Unknown when
 * a query returns nothing.
 */
package com.xiaomi.channel.common.listing.data;

public class LoadResult<T> {
    private T data;
    private LoadState status;

    public LoadResult(T obj, LoadState loadState) {
        data = obj;
        status = loadState;
    }

    public T getData() {
        return data;
    }

    public LoadState getStatus() {
        return status;
    }
}
