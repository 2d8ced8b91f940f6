package com.xiaomi.channel.common.listing.data;

/**
 * A query's data with its load state; the data may be null.
 */
public class LoadResult {
    private Object data;
    private LoadState status;

    public LoadResult(Object obj, LoadState loadState) {
        data = obj;
        status = loadState;
    }

    public Object getData() {
        return data;
    }

    public LoadState getStatus() {
        return status;
    }
}
