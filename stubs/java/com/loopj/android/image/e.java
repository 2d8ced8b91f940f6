// Stands in for com.loopj.android.image.e of an obfuscated fork of loopj's android-smart-image-view:
// an in-memory bitmap cache; a() empties it. Hands on to android.util.LruCache.
package com.loopj.android.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class e extends LruCache<String, Bitmap> {
    public e() {
        super(64);
    }

    public void a() {
        evictAll();
    }
}
