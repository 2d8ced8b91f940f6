/*
 * loadBitmap picks a path by the URL's scheme: http and https go through the cache's disk level,
 * content, file and android.resource URIs through the content resolver, and anything else is read
 * as a plain file path. width, height and config shape the decode and, with the chosen display
 * option's class, the memory cache key.
 */
package com.xiaomi.channel.common.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.loopj.android.image.DisplayOptions;
import com.xiaomi.channel.common.image.BitmapUtils;
import com.xiaomi.channel.common.image.ImageCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * What an ImageLoader loads: a picture at a URL (kept in the disk cache), or a local file or content
 * URI, decoded to at most width x height when those are set. The display option is set under several
 * names by callers; the first one set applies.
 */
public class ImageRequest {
    public final String url;
    protected int width;
    protected int height;
    protected Bitmap.Config config;
    /**
     * Tried in this order by getPlaceholder; defaultBitmap is also what a failed load leaves in
     * the view.
     */
    public Bitmap loadingBitmap, placeholder;
    public Bitmap defaultBitmap;
    public DisplayOptions displayOption, displayOptions, imageOptions, imageProcessor, bitmapProcessor, options, filter, processor;

    public ImageRequest(String url) {
        this(url, null);
    }

    public ImageRequest(String url, Bitmap.Config config) {
        this.url = url;
        this.config = config;
    }

    public DisplayOptions getDisplayOptions() {
        for (DisplayOptions o : new DisplayOptions[] {displayOption, displayOptions, imageOptions, imageProcessor, bitmapProcessor, options, filter, processor}) {
            if (o != null) return o;
        }
        return null;
    }

    public Bitmap getPlaceholder() {
        return loadingBitmap != null ? loadingBitmap : placeholder != null ? placeholder : defaultBitmap;
    }

    public String getCacheKey() {
        DisplayOptions o = getDisplayOptions();
        // Size and option class are in the key, so one URL at two sizes is cached twice, as
        // "a.png#0x0" and "a.png#100x100"; options of the same class share a key whatever their
        // values.
        return url + "#" + width + "x" + height + (o == null ? "" : "#" + o.getClass().getName());
    }

    /** Runs off the UI thread: the bitmap, or null when there is none. */
    public Bitmap loadBitmap(Context context, ImageCache cache) throws IOException {
        if (url == null) return null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Downloads into the disk cache when needed, then decodes from the cached file, not
            // the response stream.
            return BitmapUtils.decodeFile(cache.fetch(url).getFile().getPath(), width, height, config);
        }
        if (url.startsWith("content://") || url.startsWith("file://") || url.startsWith("android.resource://")) {
            // Without both bounds the stream is decoded at full size.
            if (width <= 0 || height <= 0) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                    return BitmapUtils.decodeStream(in, config);
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int sample = 1;
            // Same halving rule as BitmapUtils.decodeFile; each pass reopens the URI, since a
            // stream cannot be reread.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // Fresh options, so the bounds-only flag of the first pass is not carried into the
            // real decode.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            if (config != null) opts.inPreferredConfig = config;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        }
        return BitmapUtils.decodeFile(url, width, height, config);
    }

    /** Called on the UI thread once the load has ended, with null when it failed. */
    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
    }
}
