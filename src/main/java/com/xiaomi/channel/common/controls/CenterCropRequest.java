/*
 * Image request decoded to a target width and height, with an optional bitmap config that defaults
 * to null.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.request.SizedImageRequest;

class CenterCropRequest extends SizedImageRequest {

    public CenterCropRequest(String path, int width, int height) {
        this(path, width, height, null);
    }

    public CenterCropRequest(String path, int width, int height, Bitmap.Config config) {
        super(path, width, height, config);
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
        // Switches to CENTER_CROP unconditionally, even when the bitmap argument is null.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
