/*
 * Caches are kept per name in a static map under the class lock; create builds one on first use
 * and returns that same instance afterwards, and every other lookup method forwards to it.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;

import java.util.HashMap;

/** One ImageCache per name, shared by all loaders of the process. */
public class ImageCacheFactory extends ImageCache {
    private static final HashMap<String, ImageCacheFactory> caches = new HashMap<>();
    private static ImageCacheConfig defaultConfig;

    private ImageCacheFactory(Context context, ImageCacheConfig config) {
        super(context, config);
    }

    public static synchronized void init(Context context, ImageCacheConfig config) {
        // Only the name given to init gets this config; any other name gets a 4 MiB memory budget.
        // init must run before that name's first create, because an existing cache is never
        // rebuilt.
        defaultConfig = config;
        create(context, config.name);
    }

    public static synchronized ImageCacheFactory create(Context context, String name) {
        ImageCacheFactory cache = caches.get(name);
        if (cache == null) {
            ImageCacheConfig config = defaultConfig != null && defaultConfig.name.equals(name)
                    ? defaultConfig : new ImageCacheConfig(name, 4 * 1024 * 1024);
            // Built on the application context so the long-lived instance holds no activity.
            cache = new ImageCacheFactory(context.getApplicationContext(), config);
            caches.put(name, cache);
        }
        return cache;
    }

    public static ImageCacheFactory createCache(Context context, String name) {
        return create(context, name);
    }

    public static ImageCacheFactory getCache(Context context, String name) {
        return create(context, name);
    }

    public static ImageCacheFactory getImageCache(Context context, String name) {
        return create(context, name);
    }

    public static ImageCacheFactory get(Context context, String name) {
        return create(context, name);
    }
}
