/*
 * Loads one topic's full-size image into a list ImageView for MyImagesAdapter and skips
 * thumbnails. While loading, the view shows a centred placeholder. When the bitmap arrives,
 * showMain picks a scale type from its size and may fade it in. bindImage checks the view's tags
 * to decide whether the stored progress key and listener can be reused, hands the load to
 * TopicHelper.loadImage, and then records the topic as seen.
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

class ImageDisplayRequest extends BitmapRequest {
    final ImageView view;
    final Topic topic;
    private int displaySize;
    final MyImagesAdapter parent;

    ImageDisplayRequest(MyImagesAdapter parent, String cacheDir, String id, String diskCacheKey, int maxWidth, int maxHeight, ImageView view, Topic topic) {
        super(cacheDir, id, diskCacheKey, maxWidth, maxHeight);
        // The browse mode is fixed at construction; bindImage compares it with the mode tagged on
        // the view.
        this.displaySize = TopicHelper.getBrowseModeByNetwork(parent.activity);
        this.parent = parent;
        this.view = view;
        this.topic = topic;
    }

    @Override
    public boolean shouldLoadThumb() {
        return false;
    }

    @Override
    public boolean shouldLoadMain() {
        return true;
    }

    @Override
    public void showLoading(ImageView target) {
        target.setImageResource(R.drawable.no_img);
        target.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void showThumb(ImageView target, Bitmap thumbBitmap, boolean fadeIn) {
        // shouldLoadThumb returns false, so no thumbnail is expected here and this path throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void showMain(ImageView target, Bitmap bitmap, boolean fadeIn) {
        target.setImageBitmap(bitmap);
        // Small images stay unscaled. With maxWidth 400 and maxHeight 300, a 150x300 bitmap (150 <
        // 200) is centred, while a 300x200 bitmap fills the view by cropping.
        if (bitmap.getWidth() < maxWidth / 2 || bitmap.getHeight() < maxHeight / 2) {
            target.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (fadeIn) {
            Animation anim = target.getAnimation();
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(parent.activity, R.anim.image_fade_in);
                target.startAnimation(anim);
            } else if (!anim.hasStarted() || anim.hasEnded()) {
                target.startAnimation(anim);
            }
        }
    }

    @Override
    public void bindImage(com.xiaomi.channel.common.image.ImageSource imageLoader, android.support.v4.util.LruCache mainCallback) {
        ImageDisplayRequest post = null;
        Topic tagTopic = (Topic) view.getTag();
        // Unboxing needs the browse-mode tag to be present on the view.
        int mode = (Integer) view.getTag(R.id.tag_topic_image_browse_mode);
        String diskCacheKey = (String) view.getTag(R.id.tag_topic_image_progress_key);
        TransferListener tagProgress = (TransferListener) view.getTag(R.id.tag_topic_image_download_progress);
        // The progress key and listener on the view are only reused while this request still owns it
        if (this == (BitmapRequest) view.getTag(R.id.tag_topic_image_post_binder)
                && tagTopic == topic && mode == displaySize) {
            post = this;
        }
        // The flag is true only on the topic's first bind, because the topic is added to seenItems
        // right after this call.
        TopicHelper.loadImage(parent.activity,
                imageLoader, topic, displaySize, "image/jpg",
                !parent.activity.seenItems.contains(topic) ? true : false,
                (post == null ? null : diskCacheKey), (post == null ? null : tagProgress), null);
        parent.activity.seenItems.add(topic);
    }
}
