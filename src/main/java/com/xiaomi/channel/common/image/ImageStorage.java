/*
 * Adds only a URL helper over DiskCache: getLocalPath returns buildKey(url) as is, the same key
 * ImageSource.fromUrl gives.
 */
package com.xiaomi.channel.common.image;

import com.xiaomi.channel.common.cache.DiskCache;

import java.io.File;

/** The disk half of an ImageCache; pictures are stored under the key of their URL. */
public class ImageStorage extends DiskCache {
    public ImageStorage(File directory) {
        super(directory);
    }

    public static String getLocalPath(String url) {
        return buildKey(url);
    }
}
