/*
 * Holds one decoded animation frame: its bitmap, its display duration and its index in the looping
 * frame sequence.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.Bitmap;

class Frame {
    public Bitmap bitmap;
    public int duration;
    public int index;

    public Frame(Bitmap bitmap, int duration, int index) {
        this.bitmap = bitmap;
        this.duration = duration;
        this.index = index;
    }
}
