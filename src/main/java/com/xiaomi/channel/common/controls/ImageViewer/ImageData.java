/*
 * Describes one image or video by path or resource id, with MIME flags, EXIF rotation and lazily
 * read bounds, and turns it into a Drawable. getWidth calls prepare, which reads the bounds once.
 * decodeDrawable builds an animated frame drawable for small enough GIFs and a size-limited bitmap
 * otherwise.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;

public class ImageData
{
    public ImageData()
    {
        this.orientation = 0;
    }

    public ImageData(String path)
    {
        this(path, FileUtils.getMimeType(path));
    }

    public ImageData(String path, String mimeType)
    {
        this.orientation = 0;
        this.path = path;
        setMimeType(mimeType);
        try
        {
            // The orientation is stored in degrees; if reading fails, the error is logged and
            // orientation stays 0.
            ExifInterface exif = new ExifInterface(this.path);
            int i = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            this.orientation = (int)ExifUtils.getRotationAngle(i);
        }
        catch (IOException e)
        {
            LogUtils.error(e);
        }
    }

    private void markDecoded()
    {
        this.decoded = true;
    }

    private void readBounds()
    {
        // Bounds are read only while width is unset, and a file path takes precedence over a
        // resource id. Non-images get no bounds. Clamping to at least 1 keeps width times height
        // above zero.
        if (this.width <= 0)
            if ((this.isImage) && (!TextUtils.isEmpty(this.path)))
            {
                StreamSource source = new StreamSource(this.path);
                BitmapFactory.Options options = BitmapDecoder.readBounds(source);
                this.width = Math.max(1, options.outWidth);
                this.height = Math.max(1, options.outHeight);
            }
            else if ((this.isImage) && (this.resId > 0))
            {
                StreamSource source = new StreamSource(this.resId);
                BitmapFactory.Options options = BitmapDecoder.readBounds(source);
                this.width = Math.max(1, options.outWidth);
                this.height = Math.max(1, options.outHeight);
            }
    }

    public Drawable decodeDrawable(int maxBitmapSize)
    {
        Drawable drawable;
        // The animated branch needs maxBitmapSize of at least 409920 and an area below it. If
        // prepare has not run, width is still 0, so any GIF passes the area test. getDrawable's
        // limit of 0x5b8d80 meets the first test.
        if (this.isGif && this.width * this.height < maxBitmapSize && maxBitmapSize >= 409920)
        {
            FrameAnimationDrawable frameDrawable = new FrameAnimationDrawable();
            drawable = frameDrawable;
            frameDrawable.setCacheSize(4L * maxBitmapSize);
            // The resource id is tried before the path.
            if (frameDrawable.load(Resources.getSystem(), resId) || frameDrawable.load(Resources.getSystem(), path))
                return drawable;
        }
        // falls back to a static bitmap when no animation could be loaded
        Bitmap bitmap = TextUtils.isEmpty(this.path) ? BitmapDecoder.decode(new StreamSource(this.resId), maxBitmapSize)
                : BitmapDecoder.decodeFile(this.path, maxBitmapSize);
        // An empty path selects the resource id, and a failed decode gives a null drawable.
        if (bitmap != null)
            drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
        else
            drawable = null;
        return drawable;
    }

    public void prepare()
    {
        // readBounds runs at most once per instance, because decoded is set right after it.
        if (!isNotDecoded())
            return;
        readBounds();
        markDecoded();
    }

    protected void setMimeType(String mimeType)
    {
        this.isVideo = mimeType.startsWith("video");
        this.isImage = mimeType.startsWith("image");
        this.isJpeg = mimeType.equals("image/jpeg");
        this.isGif = mimeType.equals("image/gif");
    }

    public boolean isNotDecoded()
    {
        return !this.decoded;
    }

    public boolean isAnimated()
    {
        return this.isGif;
    }

    public int getWidth()
    {
        prepare();
        return this.width;
    }

    public Drawable getDrawable()
    {
        // Uses a fixed size limit, so the GIF branch's minimum is always met.
        return decodeDrawable(0x5b8d80);
    }

    public boolean isVideo;
    public boolean isGif;
    public boolean isJpeg;
    public boolean isImage;
    protected int width;
    protected int height;
    public int resId;
    public String path;
    public int orientation;
    private boolean decoded;
}
