/*
 * Immutable pair of start and stop ids, both fixed at construction and read through getters.
 */
package com.xiaomi.topic.data;

public class LoadRequest {
    private final long startId;
    private final long stopId;

    public LoadRequest(long startId, long stopId) {
        this.startId = startId;
        this.stopId = stopId;
    }

    public long getStartId() {
        return startId;
    }

    public long getStopId() {
        return stopId;
    }
}
