/*
 * Image request built from a single path with null as the second ImageRequest argument.
 * BackgroundAdapter uses it for online items that have no cached thumbnail file.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.request.ImageRequest;

class CenterCropOnLoadRequest extends ImageRequest {

    public CenterCropOnLoadRequest(String path) {
        super(path, null);
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
        // keep the placeholder's scale type until a bitmap arrives
        if (bitmap != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
