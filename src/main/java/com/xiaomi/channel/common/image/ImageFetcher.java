/*
 * A process-wide loader built on the first getInstance; the context passed to later calls is
 * ignored.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;

public class ImageFetcher extends ImageLoader {
    private static ImageFetcher instance;

    private ImageFetcher(Context context) {
        super(context);
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) instance = new ImageFetcher(context);
        return instance;
    }
}
