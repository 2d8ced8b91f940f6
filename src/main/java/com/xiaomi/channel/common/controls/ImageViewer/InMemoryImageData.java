/*
 * Presents a bitmap held in memory as ImageData, taking its width and drawable straight from the
 * bitmap.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class InMemoryImageData extends ImageData
{
    public InMemoryImageData(Bitmap bitmap)
    {
        // The base constructor marks it as a JPEG image with an empty path.
        super("", "image/jpeg");
        this.bitmap = null;
        this.bitmap = bitmap;
    }

    /**
     * The size limit is ignored.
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

    /**
     * Left empty; width comes from the bitmap rather than from bounds.
     */
    public void prepare()
    {
    }

    public int getWidth()
    {
        int width;
        if (this.bitmap != null)
            width = this.bitmap.getWidth();
        else
            width = 0;
        return width;
    }

    public Drawable getDrawable()
    {
        return decodeDrawable(0x5b8d80);
    }

    protected Bitmap bitmap;
}
