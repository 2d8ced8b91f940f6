/*
 * Drawing into the slot's own bitmap changes what the animation shows without replacing its frame
 * drawables. Slot bitmaps that are immutable, or that already are this bitmap, are left as they
 * are, and the owner is redrawn either way.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Puts a buffered frame into the drawable slot the animation has reached, by drawing it over the slot's bitmap. */
class FrameSwitcher {
    private final FrameAnimationDrawable owner;

    FrameSwitcher(FrameAnimationDrawable owner) {
        this.owner = owner;
    }

    void show(int index, BitmapDrawable drawable, int duration) {
        Drawable slot = owner.getFrame(index);
        if (slot instanceof BitmapDrawable) {
            Bitmap target = ((BitmapDrawable) slot).getBitmap();
            if (target != drawable.getBitmap() && target.isMutable()) {
                // The bitmap is cleared first so transparent parts of the new frame do not show
                // the old one.
                target.eraseColor(0);
                new Canvas(target).drawBitmap(drawable.getBitmap(), 0, 0, null);
            }
        }
        owner.invalidateSelf();
    }
}
