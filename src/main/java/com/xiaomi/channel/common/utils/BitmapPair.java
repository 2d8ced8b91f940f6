/*
 * Immutable holder that keeps two bitmaps together so one call can return both; neither argument
 * is checked.
 */
package com.xiaomi.channel.common.utils;

import android.graphics.Bitmap;

public final class BitmapPair {

    private final Bitmap first;
    private final Bitmap second;

    public BitmapPair(Bitmap first, Bitmap second) {
        this.first = first;
        this.second = second;
    }

    public Bitmap getFirst() {
        return first;
    }

    public Bitmap getSecond() {
        return second;
    }
}
