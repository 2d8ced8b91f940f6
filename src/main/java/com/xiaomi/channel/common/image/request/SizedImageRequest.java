/*
 * Fixes the decode bounds and pixel config at construction; the bounds also become part of the
 * cache key.
 */
package com.xiaomi.channel.common.image.request;

import android.graphics.Bitmap;

public class SizedImageRequest extends ImageRequest {
    public SizedImageRequest(String path, int width, int height, Bitmap.Config config) {
        super(path, config);
        this.width = width;
        this.height = height;
    }
}
