/*
 * Image request tied to one topic post inside a TopicImageLayout, adding bookkeeping to the base
 * display stages. Each show method records the stage in the layout's layoutMode: 1 for loading, 2
 * for thumbnail, 3 for main image. bindImage, showThumb and showMain clear the layout's imageTask
 * if it still points to this request. bindImage hands loading to TopicHelper.loadImageWithFlag,
 * and a thumbnail is requested only when the post's picture has a thumb link.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.ImageSource;
import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Topic;

class TopicImageTarget extends AbstractImageTarget {
    final TopicImageLayout layout2;
    final Topic topic;
    final boolean flag;

    TopicImageTarget(TopicImageLayout layout, String url, String thumbUrl, String path, boolean fitBitmap, int width, int height, int scaleMode, Topic topic, boolean flag) {
        super(layout, url, thumbUrl, path, fitBitmap, width, height, scaleMode);
        this.layout2 = layout;
        this.topic = topic;
        this.flag = flag;
    }

    @Override
    public void bindImage(ImageSource imgSource, android.support.v4.util.LruCache cache) {
        String cacheKey;
        TransferListener listener;
        // Only the layout's current request for the same post and mode reports progress
        if(this == this.layout2.imageTask && this.layout2.post == this.topic && this.layout2.displayMode == this.scaleMode) {
            cacheKey = this.layout2.cacheKey;
            listener = this.layout2.imageLoadListener;
        }
        else {
            // An outdated request, for example after the layout moved to another post or mode,
            // still loads but gets no cache key and no progress listener.
            listener = null;
            cacheKey = null;
        }

        // The layout's current displayMode is passed here, not this request's scaleMode.
        TopicHelper.loadImageWithFlag(this.layout2.getContext(), imgSource, this.topic, this.layout2.displayMode, this.flag, cacheKey, listener, null);
        // Cleared only if this request is still current, so a newer request assigned in the
        // meantime is left in place.
        if(this.layout2.imageTask == this) {
            this.layout2.imageTask = null;
        }
    }

    @Override
    public void showLoading(ImageView image) {
        super.showLoading(image);
        this.layout2.layoutMode = 1;
    }

    @Override
    public void showMain(ImageView image, Bitmap bitmap, boolean animation) {
        super.showMain(image, bitmap, animation);
        this.layout2.layoutMode = 3;
        if(this.layout2.imageTask == this) {
            this.layout2.imageTask = null;
        }
    }

    @Override
    public void showThumb(ImageView image, Bitmap bitmap, boolean animation) {
        super.showThumb(image, bitmap, animation);
        this.layout2.layoutMode = 2;
        if(this.layout2.imageTask == this) {
            this.layout2.imageTask = null;
        }
    }

    @Override
    public boolean shouldLoadThumb() {
        // A null or empty thumb link skips the thumbnail stage.
        return !android.text.TextUtils.isEmpty(this.topic.picture.thumbLink);
    }
}
