/*
 * Base class for one image request, holding a main URL, an optional thumbnail URL and the bitmaps
 * found for them. ImageLoader fills the bitmaps from the cache with setBitmaps, asks applyTo
 * whether the view is finished, and, if not, runs decodeFrom on a worker thread; subclasses decide
 * which images to load and how each state is shown. needsFetch then tells NotifyTask whether
 * decoding found nothing and bindImage must fetch the images. Fields are read and written from
 * both the worker and the main thread with no locking.
 */
package com.xiaomi.topic.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.ImageCache;
import com.xiaomi.channel.common.image.ImageSource;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;

public abstract class BitmapRequest {
    public Bitmap thumbBitmap;
    public Bitmap mainBitmap;
    /**
     * True when the bitmap came from decodeFrom rather than a cache lookup; setBitmaps resets both
     * flags and they are passed as the flag to showMain and showThumb.
     */
    boolean mainDecoded;
    boolean thumbDecoded;
    /**
     * Cleared as soon as any decode attempt produces a bitmap or fails with an error; needsFetch
     * reports it only while both bitmaps are still null.
     */
    public boolean needsLoad = true;

    public String key;
    public String url;
    public String thumbUrl;
    protected final int maxHeight;
    protected final int maxWidth;

    public BitmapRequest(String key, String url,
                         String thumbUrl, int maxWidth, int maxHeight) {
        LogUtils.debug("postBinder maxWidth = " + maxWidth
                + " maxHeight = " + maxHeight);
        this.key = key;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }


    /**
     * Replaces both bitmaps, typically with cache hits or nulls, and marks them as not decoded.
     */
    public void setBitmaps(Bitmap mainBitmap, Bitmap thumbBitmap) {
        this.mainBitmap = mainBitmap;
        this.thumbBitmap = thumbBitmap;
        this.mainDecoded = false;
        this.thumbDecoded = false;
    }

    public abstract void showLoading(ImageView imageview);

    public abstract void showMain(ImageView imageview, Bitmap bitmap, boolean flag);

    public abstract void bindImage(ImageSource imageSource, android.support.v4.util.LruCache bitmapCache);

    /**
     * Tries the main image first when the subclass wants it and url is not empty. After a main
     * attempt that throws nothing, the method returns even if the bitmap was null, so the
     * thumbnail is tried only when the main image is not wanted, url is empty, or loading it
     * failed.
     */
    public void decodeFrom(ImageCache imageCache) {
        if (shouldLoadMain() && !TextUtils.isEmpty(url)) {
            try {
                Bitmap bitmap = imageCache.loadBitmap(ImageSource.fromUrl(url), maxWidth, maxHeight, null);
                if (bitmap != null) {
                    needsLoad = false;
                    mainBitmap = bitmap;
                    mainDecoded = true;
                }
                // Returning here means a successful main decode never also decodes the thumbnail.
                return;
            } catch (OutOfMemoryError oomerror) {
                // Out-of-memory and I/O failures both store the shared 1x1 placeholder and set
                // needsLoad to false, so needsFetch will not request this image again; control
                // then falls through to the thumbnail.
                needsLoad = false;
                mainBitmap = ImageLoader.placeholderBitmap;
                mainDecoded = true;
            } catch (IOException ioexception) {
                needsLoad = false;
                mainBitmap = ImageLoader.placeholderBitmap;
                mainDecoded = true;
            }
        }
        // The thumbnail is decoded with the same maxWidth and maxHeight as the main image.
        if (shouldLoadThumb() && !TextUtils.isEmpty(thumbUrl)) {
            try {
                Bitmap bitmap = imageCache.loadBitmap(ImageSource.fromUrl(thumbUrl), maxWidth, maxHeight, null);
                if (bitmap != null) {
                    needsLoad = false;
                    thumbBitmap = bitmap;
                    thumbDecoded = true;
                }
            } catch (OutOfMemoryError oomerror2) {
                needsLoad = false;
                thumbBitmap = ImageLoader.placeholderBitmap;
                thumbDecoded = true;
            } catch (IOException ioexception1) {
                needsLoad = false;
                thumbBitmap = ImageLoader.placeholderBitmap;
                thumbDecoded = true;
            }
        }
    }

    public abstract boolean shouldLoadThumb();

    public abstract void showThumb(ImageView imageview, Bitmap bitmap, boolean flag);

    public abstract boolean shouldLoadMain();

    /**
     * Shows the best available state and returns true only when nothing more needs loading: the
     * main bitmap is shown, or a thumbnail is shown and there is no main URL. For example a
     * thumbnail with a non-empty url returns false, so ImageLoader keeps the view waiting for the
     * main image.
     */
    public boolean applyTo(ImageView imageview) {
        boolean flag1 = true;
        if (mainBitmap != null)
            showMain(imageview, mainBitmap, mainDecoded);
        else if (thumbBitmap != null) {
            showThumb(imageview, thumbBitmap, thumbDecoded);
            if (TextUtils.isEmpty(url)) {
                boolean flag2 = true;
                return flag2;
            }
            flag1 = false;
        } else {
            showLoading(imageview);
            flag1 = false;
        }
        boolean flag = flag1;
        return flag;
    }

    /**
     * True only when neither bitmap is set and no decode attempt has cleared needsLoad.
     */
    public boolean needsFetch() {
        if (mainBitmap == null && thumbBitmap == null) {
            return needsLoad;
        } else {
            return false;
        }
    }
}
