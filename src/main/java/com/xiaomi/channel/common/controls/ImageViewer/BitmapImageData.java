/*
 * Wraps an already decoded Bitmap as ImageData, so no file is read and no EXIF rotation applies.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapImageData extends ImageData
{
    /**
     * The bitmap must be non-null, because its size is read at once.
     */
    public BitmapImageData(Bitmap bitmap, String mimeType)
    {
        this.bitmap = bitmap;
        setMimeType(mimeType);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.orientation = 0;
    }

    /**
     * Ignores the size limit and wraps the bitmap as it is.
     */
    public Drawable decodeDrawable(int maxBitmapSize)
    {
        Drawable drawable;
        if (this.bitmap == null)
            drawable = null;
        else
            drawable = new BitmapDrawable(Resources.getSystem(), this.bitmap);
        return drawable;
    }

    Bitmap bitmap;
}
