/*
 * Binds one post to a row view and drives the loading of its picture. bind must run first: it
 * finds the views, sets and hides the name and description, builds the cache key and completion
 * callback, and tags the view with the holder. refreshImage then starts a HotImageRequest through
 * ImageLoader. The callback calls refreshImage again when a transfer completes.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.manager.BitmapRequest;
import com.xiaomi.topic.manager.ImageLoader;

public class HotImageViewHolder {
    TransferListener callback;
    ImageView image;
    String key;
    final HotImagesController owner;
    Fan post;
    /**
     * Request now in flight. Each refreshImage replaces it, and the request clears it once shown.
     */
    BitmapRequest request;
    TextView topic;
    TextView user;
    View view;

    public HotImageViewHolder(HotImagesController owner) {
        this.owner = owner;
    }

    public void bind(View view, Fan post) {
        this.post = post;
        this.view = view;
        this.image = (ImageView) view.findViewById(R.id.image);
        Bitmap bg = TopicHelper.loadBitmap(this.owner.activity, "com.xiaomi.topic.R.drawable.bg_pic_default_all", R.drawable.bg_pic_default_all);
        if (bg != null) {
            this.image.setBackgroundDrawable(new BitmapDrawable(bg));
        }
        this.user = (TextView) view.findViewById(R.id.user_name);
        this.topic = (TextView) view.findViewById(R.id.desc);
        // The key joins the topic id and the image view id. For example, topic 42 in view id 7
        // gives "hot_images_activity_42_7".
        this.key = "hot_images_activity_" + this.post.thread.topicId + "_" + this.image.getId();
        this.callback = new ImageLoadCallback(this);
        SmileyManager.setSmileyText(this.user, this.post.thread.creator.userName, false);
        SmileyManager.setSmileyText(this.topic, this.post.thread.getText(), false);
        this.user.setVisibility(View.INVISIBLE);
        this.topic.setVisibility(View.INVISIBLE);
        view.setTag(this);
        if (this.post.thread.picture != null) {
            TopicHelper.cancelUrlImageLoad(this.owner.activity, this.post.thread, this.key, this.callback);
        }
    }

    public void refreshImage() {
        if (this.post.thread.picture != null) {
            // The target is half the screen width, with the height scaled by the picture's ratio
            // and the multiplication done first. A 1080 px screen and a 600×800 picture give
            // 540×720. A picWidth of 0 throws ArithmeticException.
            this.request = new HotImageRequest(this, this.post.thread.picture.link, this.post.thread.picture.realLink, null, this.owner.displayMetrics.widthPixels / 2, ((this.owner.displayMetrics.widthPixels / 2) * this.post.picHeight) / this.post.picWidth);
            this.user.setVisibility(View.INVISIBLE);
            this.topic.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance(this.owner.activity.getApplicationContext()).display(this.image, this.request);
            return;
        }
        // With no picture, no load will reveal the texts, so they are shown at once.
        this.user.setVisibility(View.VISIBLE);
        this.topic.setVisibility(View.VISIBLE);
    }
}
