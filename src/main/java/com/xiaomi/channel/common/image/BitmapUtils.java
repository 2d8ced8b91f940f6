/*
 * Bitmap helpers: a byte size for cache accounting, and decoders that can downsample by powers of
 * two.
 */
package com.xiaomi.channel.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static int getBitmapSize(Bitmap bitmap) {
        // Row stride times height; ImageCache's memory LRU counts its budget in these bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /** Decodes a file, halving it while it stays at least width x height (0 = no bound). */
    public static Bitmap decodeFile(String path, int width, int height, Bitmap.Config config) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // The first pass reads only the bounds, so the file is opened a second time for the
            // real decode.
            opts.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Doubles while the next halving still meets both bounds: a 4000x3000 file for
            // 1000x700 stops at 4, giving 1000x750, since 8 would give 500x375.
            while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height) {
                opts.inSampleSize *= 2;
            }
        }
        if (config != null) opts.inPreferredConfig = config;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    public static Bitmap decodeStream(InputStream in, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (config != null) opts.inPreferredConfig = config;
        return BitmapFactory.decodeStream(in, null, opts);
    }
}
