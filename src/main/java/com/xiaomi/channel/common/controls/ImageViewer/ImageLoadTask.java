/*
 * Decodes the view's current ImageData off the UI thread and shows the result. onPreExecute
 * captures the data, doInBackground builds the drawable, and onPostExecute displays it and
 * notifies the listener.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public class ImageLoadTask extends AsyncTask<Void, Void, Drawable>
{
    protected ImageLoadTask(MultiTouchView paramMultiTouchView)
    {
        this.view = paramMultiTouchView;
    }

    protected Drawable loadImage(Void[] paramArrayOfVoid)
    {
        Drawable localDrawable = null;
        if (this.image != null)
            localDrawable = this.image.getDrawable();
        return localDrawable;
    }

    protected Drawable doInBackground(Void... params)
    {
        return loadImage(params);
    }

    protected void onPostExecute(Drawable paramDrawable)
    {
        super.onPostExecute(paramDrawable);
        if (paramDrawable != null)
        {
            this.view.showDrawable(paramDrawable);
            if (this.view.listener != null)
                this.view.listener.onImageLoaded(this.image.path, paramDrawable);
            // Animated images narrower than 241 pixels are zoomed by 2 about the center.
            if ((this.image.isAnimated()) && (this.image.getWidth() < 241))
                this.view.zoomToCenter(2.0F, 300.0F);
        }
        else
        {
            // fitted is reset when nothing could be decoded.
            this.view.fitted = false;
        }
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // The image is captured here, so later changes to view.imageData do not affect this task.
        this.image = this.view.imageData;
        this.view.fitted = true;
    }

    final MultiTouchView view;
    private ImageData image;
}
