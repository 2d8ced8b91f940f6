package com.xiaomi.topic.ui;

/**
 * Enumeration of types when refresh cache size
 * 
 */
public enum RefreshMode {
    /**
     * FLUSH_ALL counts and shows both the image and the song caches.
     */
    FLUSH_IMAGE, FLUSH_SONG, FLUSH_ALL
}
