/*
 * The disk store of an ImageCache; fromUrl gives the key a URL is stored under.
 */
package com.xiaomi.channel.common.image;

import java.io.File;

public class ImageSource extends ImageStorage {
    public ImageSource(File directory) {
        super(directory);
    }

    public static String fromUrl(String url) {
        return buildKey(url);
    }
}
