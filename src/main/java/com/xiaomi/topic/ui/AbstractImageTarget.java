/*
 * Drives the three display stages of an image request for a TopicImageLayout: a placeholder while
 * loading, then the thumbnail and the full bitmap as each arrives. It extends BitmapRequest,
 * passing the URLs, path and size through, and keeps the owning layout for its context and default
 * image width. Both shouldLoad methods return true, so thumbnail and main image are both
 * requested. showThumb and showMain share the same fade-in step, which runs only when the caller
 * passes anim. Subclasses add layout bookkeeping around these calls.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.manager.BitmapRequest;

public abstract class AbstractImageTarget extends BitmapRequest {
    /**
     * Read by showLoading to size the placeholder; when null, the layout's default width is used
     * for both sides.
     */
    private Point bounds;
    final TopicImageLayout layout;
    /**
     * Together with scaleMode 1, this makes showThumb reset the view to a square of the layout's
     * default width.
     */
    private boolean fitBitmap;
    public int scaleMode;

    public AbstractImageTarget(TopicImageLayout layout, String url, String thumbUrl, String path, boolean fitBitmap, int width, int height, int scaleMode) {
        super(url, thumbUrl, path, width, height);
        this.layout = layout;
        this.fitBitmap = fitBitmap;
        this.scaleMode = scaleMode;
    }

    @Override
    public void showLoading(ImageView imageView) {
        // The params object is edited in place and then reapplied with setLayoutParams so the new
        // size takes effect.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if(this.bounds != null) {
            lp.height = this.bounds.x;
            lp.width = this.bounds.y;
        }
        else {
            lp.height = this.layout.defaultImageWidth;
            lp.width = this.layout.defaultImageWidth;
        }

        imageView.setLayoutParams(lp);
        // CENTER keeps the placeholder icon at its own size inside the box instead of stretching
        // it.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(TopicHelper.loadBitmapDrawable(this.layout.getContext(), "com.xiaomi.topic.R.drawable.icon_pic_default_all", R.drawable.icon_pic_default_all));
    }

    @Override
	public void showMain(ImageView imageView, Bitmap bitmap, boolean anim) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        if(!anim) {
            return;
        }

        // An animation already attached to the view is restarted only when idle (never started or
        // already ended); while one is running, nothing new starts, so the fade is not
        // interrupted.
        Animation animation = imageView.getAnimation();
        if(animation == null) {
            imageView.startAnimation(AnimationUtils.loadAnimation(this.layout.getContext(), R.anim.image_fade_in));
        }
        else if(!animation.hasStarted() || animation.hasEnded()) {
            imageView.startAnimation(animation);
        }
    }

    @Override
    public boolean shouldLoadMain() {
        return true;
    }

    @Override
    public boolean shouldLoadThumb() {
        return true;
    }

    @Override
    public void showThumb(ImageView imageView, Bitmap bitmap, boolean anim) {
        // Both branches use CENTER_CROP; only this one also sets width and height on the params to
        // the layout's default width.
        if(this.fitBitmap || this.scaleMode == 1) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = this.layout.defaultImageWidth;
            lp.width = this.layout.defaultImageWidth;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
        }

        if(anim) {
            Animation animation = imageView.getAnimation();
            if(animation == null) {
                imageView.startAnimation(AnimationUtils.loadAnimation(this.layout.getContext(), R.anim.image_fade_in));
            }
            else if(!animation.hasStarted() || animation.hasEnded()) {
                imageView.startAnimation(animation);
            }
        }
    }
}
