/*
 * Maps a topic item to the long key that the loaders use as page boundaries.
 */
package com.xiaomi.topic.data;

public interface KeyResolver {
    public long getKey(Topic item);
}
