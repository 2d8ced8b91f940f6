/*
 * Two-level picture store. get and put touch only the in-memory LRU, keyed by request cache keys,
 * while loadBitmap and fetch work on disk entries keyed by ImageSource.fromUrl. fetch fills the
 * disk level from the network; decoding and putting the result in memory is left to callers.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.channel.common.cache.CacheEditor;
import com.xiaomi.channel.common.cache.CacheEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Bitmaps in memory (an LRU sized in bytes) over pictures on disk (an ImageSource under the cache dir). */
public class ImageCache {
    /**
     * Raw-typed LRU whose budget, memCacheSize, is counted in bitmap bytes through sizeOf, so
     * eviction follows pixel memory rather than entry count.
     */
    private final android.support.v4.util.LruCache memoryCache;
    private final ImageSource diskCache;

    protected ImageCache(Context context, ImageCacheConfig config) {
        memoryCache = new android.support.v4.util.LruCache(config.memCacheSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return BitmapUtils.getBitmapSize((Bitmap) value);
            }
        };
        // Disk entries go in a subdirectory of the app cache dir named by the config, so caches
        // with different names keep separate files.
        diskCache = new ImageSource(new File(context.getCacheDir(), config.name));
    }

    public static ImageCache createParams(Context context, String name) {
        return ImageCacheFactory.create(context, name);
    }

    public android.support.v4.util.LruCache getMemoryCache() {
        return memoryCache;
    }

    public ImageSource getImageSource() {
        return diskCache;
    }

    public Bitmap get(String key) {
        return (Bitmap) memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    /** Decodes the picture stored under a disk key, or answers null when there is none. */
    public Bitmap loadBitmap(String key, int width, int height, Bitmap.Config config) throws IOException {
        CacheEntry entry = diskCache.getEntry(key);
        return entry == null ? null : BitmapUtils.decodeFile(entry.getFile().getPath(), width, height, config);
    }

    /**
     * An IOException is swallowed and answered with null, just like a missing entry.
     */
    public Bitmap getBitmap(String key, int width, int height, Bitmap.Config config) {
        try {
            return loadBitmap(key, width, height, config);
        } catch (IOException e) {
            return null;
        }
    }

    /** The disk entry of url, downloaded first when it is not there. */
    public CacheEntry fetch(String url) throws IOException {
        String key = ImageSource.fromUrl(url);
        CacheEntry entry = diskCache.getEntry(key);
        // A disk hit returns at once without any network request.
        if (entry != null) return entry;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // Any status but 200 raises IOException before anything is written to disk.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        CacheEditor editor = diskCache.edit(key);
        // Copies in 8 KB chunks into stream 0 of the entry; a failed read or write aborts the edit
        // so no partial file is committed, and the connection closes either way.
        try (InputStream in = conn.getInputStream(); OutputStream out = editor.newOutputStream(0)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            editor.abort();
            throw e;
        } finally {
            conn.disconnect();
        }
        editor.commit();
        // Read back after commit, so the caller gets the committed entry.
        return diskCache.getEntry(key);
    }
}
