/*
 * Loads a post's picture into a HotImageViewHolder's image view and reveals the holder's name and
 * description once the picture is shown. Only the main image is used: thumbnails are never
 * requested, and showThumb throws. The holder's request field marks which request is current.
 * bindImage and showMain clear it only while it still points at this request, so a request
 * replaced by a later refreshImage leaves the newer one in place.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.ImageSource;
import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.manager.BitmapRequest;

class HotImageRequest extends BitmapRequest {
    /**
     * Holder whose current request, key and callback this request reads and clears.
     */
    final HotImageViewHolder holder;

    HotImageRequest(HotImageViewHolder holder, String mainUrl, String thumbUrl, String mainLocalPath, int thumbWidth, int thumbHeight) {
        super(mainUrl, thumbUrl, mainLocalPath, thumbWidth, thumbHeight);
        this.holder = holder;
    }

    @Override
    public boolean shouldLoadMain() {
        return true;
    }

    @Override
    public void bindImage(ImageSource image, android.support.v4.util.LruCache imageManager) {
        String key = null;
        TransferListener callback = null;
        // Only the holder's current request passes the holder's key and callback; a request that
        // has been replaced loads with null for both.
        if (this == this.holder.request) {
            key = this.holder.key;
            callback = this.holder.callback;
        }
        TopicHelper.loadImageFromUrl(this.holder.owner.activity, image, this.holder.post.thread, key, callback, null);
        if (this == this.holder.request) {
            this.holder.request = null;
        }
    }

    @Override
    public void showMain(ImageView imageView, Bitmap bitmap, boolean cached) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        // When cached is true the bitmap fades in. A new fade is loaded if the view has none, and
        // the existing one restarts if it has not started or has ended. A fade that is still
        // running is left alone.
        if (cached) {
            Animation animation = imageView.getAnimation();
            if (animation == null) {
                imageView.startAnimation(AnimationUtils.loadAnimation(this.holder.owner.activity, R.anim.image_fade_in));
            } else if (!animation.hasStarted() || animation.hasEnded()) {
                imageView.startAnimation(animation);
            }
        }
        this.holder.user.setVisibility(View.VISIBLE);
        this.holder.topic.setVisibility(View.VISIBLE);
        if (this.holder.request == this) {
            this.holder.request = null;
        }
    }

    @Override
    public boolean shouldLoadThumb() {
        return false;
    }

    @Override
    public void showThumb(ImageView imageView, Bitmap bitmap, boolean cached) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showLoading(ImageView imageView) {
        imageView.setImageBitmap(null);
    }
}
