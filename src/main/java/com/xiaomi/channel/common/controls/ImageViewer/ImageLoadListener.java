/*
 * Notified with the path and drawable when an image finishes loading.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.drawable.Drawable;

public abstract interface ImageLoadListener
{
    public abstract void onImageLoaded(String path, Drawable drawable);
}
