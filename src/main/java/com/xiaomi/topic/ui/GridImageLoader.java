/*
 * Loads one grid cell's image through BitmapRequest, using only the main image and no thumbnail.
 * It crops the bitmap when it is large enough for the cell, and fades it in when the loader asks
 * for animation. When the load is bound, it checks whether the ImageView still belongs to this
 * loader and topic. Only in that case does it pass progress reporting through. The shared
 * selectedItems set marks topics already loaded once.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.ImageSource;
import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.BitmapRequest;

/**
 * 网格图片显示。
 */
class GridImageLoader extends BitmapRequest {

    final ImageGridAdapter adapter;
    final ImageView imageView;
    final Topic imageData;
    /**
     * The browse mode is captured when the loader is created. bindImage compares it with the
     * view's tag to spot a mode change made by a later rebind.
     */
    private int browseMode;

    GridImageLoader(ImageGridAdapter adapter, String mainUrl, String thumbnailUrl, String cacheKey,
            int maxWidth, int maxHeight, ImageView imageView, Topic imageData) {
        super(mainUrl, thumbnailUrl, cacheKey, maxWidth, maxHeight);
        this.adapter = adapter;
        this.imageView = imageView;
        this.imageData = imageData;
        browseMode = TopicHelper.getBrowseModeByNetwork(adapter.host.activity);
    }

    @Override
    public void showLoading(ImageView imageView) {
        imageView.setImageResource(R.drawable.no_img);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void showMain(ImageView imageView, Bitmap mainBitmap, boolean shouldAnimate) {
        imageView.setImageBitmap(mainBitmap);
        // With a 1080-pixel screen each cell is 360 wide, so the threshold is 180. A 200x150
        // bitmap fails the height test and is centred uncropped rather than stretched.
        boolean shouldCrop = mainBitmap.getWidth() >= maxWidth / 2
                && mainBitmap.getHeight() >= maxHeight / 2;
        if (shouldCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        if (shouldAnimate) {
            // A view reused in the grid may still hold the earlier fade. It is restarted only when
            // it has not started yet or has already ended, so a running fade is not interrupted.
            Animation currentAnimation = imageView.getAnimation();
            if (currentAnimation == null) {
                imageView.startAnimation(AnimationUtils.loadAnimation(adapter.host.activity,
                        R.anim.image_fade_in));
            } else {
                if (!currentAnimation.hasStarted() || currentAnimation.hasEnded()) {
                    imageView.startAnimation(currentAnimation);
                }
            }
        }

    }

    @Override
    public boolean shouldLoadThumb() {
        // No thumbnail is ever requested, so showThumb below only runs if the base class calls it
        // anyway. In that case it shows the thumbnail like a main image.
        return false;
    }

    @Override
    public void showThumb(ImageView imageView, Bitmap thumbnailBitmap, boolean shouldAnimate) {
        showMain(imageView, thumbnailBitmap, shouldAnimate);
    }

    @Override
    public boolean shouldLoadMain() {
        return true;
    }

    @Override
    public void bindImage(ImageSource nextLoader, android.support.v4.util.LruCache newParams) {
        // These tags are written by ImageGridAdapter.bindImage before display starts, so the
        // browse-mode tag is set when this runs.
        Topic boundData = (Topic) imageView.getTag();
        int boundBrowseMode = (Integer) imageView.getTag(R.id.tag_topic_image_browse_mode);
        String boundProgressKey = (String) imageView.getTag(R.id.tag_topic_image_progress_key);
        TransferListener boundCallback = (TransferListener) imageView
                .getTag(R.id.tag_topic_image_download_progress);
        // 视图已被复用到其他图片时，不再回报进度
        if (this != imageView.getTag(R.id.tag_topic_image_post_binder)
                || boundData != imageData || boundBrowseMode != browseMode) {
            boundProgressKey = null;
            boundCallback = null;
        }
        // The flag is true only the first time a topic passes through here. Adding it to
        // selectedItems right after makes every later bind pass false.
        TopicHelper.loadImageWithFlag(adapter.host.activity, nextLoader, imageData,
                browseMode, !adapter.host.selectedItems.contains(imageData),
                boundProgressKey, boundCallback, null);
        adapter.host.selectedItems.add(imageData);
    }
}
