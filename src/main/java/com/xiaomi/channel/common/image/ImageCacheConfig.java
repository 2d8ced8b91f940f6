/*
 * Names a cache, which also names its disk directory, and sets its memory budget in bitmap bytes.
 */
package com.xiaomi.channel.common.image;

public class ImageCacheConfig {
    public final String name;
    public final int memCacheSize;

    public ImageCacheConfig(String name, int memCacheSize) {
        this.name = name;
        this.memCacheSize = memCacheSize;
    }
}
