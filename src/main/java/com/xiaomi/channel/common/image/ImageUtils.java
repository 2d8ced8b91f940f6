/*
 * Gives a URL's disk cache key, the same one ImageSource.fromUrl returns.
 */
package com.xiaomi.channel.common.image;

import com.xiaomi.channel.common.cache.DiskCache;

public class ImageUtils {
    public static String getCacheKey(String url) {
        return DiskCache.buildKey(url);
    }
}
