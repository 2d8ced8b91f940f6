/*
 * Holds one lazily created shared instance, and release clears it so the next getInstance creates
 * a new one. Both methods are synchronized, and the context argument is not used.
 */
package com.xiaomi.topic.common;

import android.content.Context;

public class ResourceHolder {
    private static ResourceHolder instance;

    public static synchronized ResourceHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHolder();
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
    }
}
