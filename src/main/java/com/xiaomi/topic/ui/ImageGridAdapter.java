/*
 * Shows the user's topic images in rows of three, mapping each row index to three consecutive
 * topics. Each ImageView stores its current topic, browse mode, progress key, download callback
 * and loader in view tags. bindImage cancels the load described by the old tags before writing new
 * ones, so a recycled view drops its earlier picture. GridImageLoader reads the same tags back to
 * decide whether progress still applies.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;

/**
 * Grid view adapter for the user's images.
 *
 * 用户图片网格适配器。
 */
class ImageGridAdapter extends BaseAdapter {

    final PersonalImageListController host;

    ImageGridAdapter(PersonalImageListController controller) {
        this.host = controller;
    }
    
    /**
     * The key is unique per view and topic: a view with hash 42 showing topic 7 gets
     * "personal_image_wrapper_42_7".
     */
    private String buildImageTag(ImageView imageView, Topic topic) {
        return "personal_image_wrapper_" + imageView.hashCode() + "_" + topic.topicId;
    }

    private void cancelImageLoad(ImageView imageView) {
        Topic topic = (Topic) imageView.getTag();
        // A view that was never bound has no browse-mode tag, so 0 is used instead of unboxing
        // null.
        int browseMode = imageView.getTag(R.id.tag_topic_image_browse_mode) == null ? 0
                : (Integer) imageView.getTag(R.id.tag_topic_image_browse_mode);
        String tag = (String) imageView.getTag(R.id.tag_topic_image_progress_key);
        // No cancel is issued for a view without a topic, or for a topic without a picture, since
        // neither started a load.
        if (topic != null && topic.picture != null) {
            TopicHelper.cancelImageLoad(host.activity, topic, browseMode, tag);
        }
    }

    private void startImageLoad(ImageView imageView) {
        Topic topic = (Topic) imageView.getTag();
        int browseMode = imageView.getTag(R.id.tag_topic_image_browse_mode) == null ? 0
                : (Integer) imageView.getTag(R.id.tag_topic_image_browse_mode);
        String tag = (String) imageView.getTag(R.id.tag_topic_image_progress_key);
        TransferListener listener = (TransferListener) imageView
                .getTag(R.id.tag_topic_image_download_progress);
        // Hands the view's current topic, mode, key and progress listener to
        // TopicHelper.cancelImageLoadWithCallback, so the listener is tied to this view's new
        // binding.
        TopicHelper.cancelImageLoadWithCallback(host.activity, topic, browseMode, tag, listener);
    }

    final void bindImage(ImageView imageView, Topic topic) {
        // The progress callback is created once per ImageView and reused across rebinds, so each
        // view keeps a single listener.
        if (imageView.getTag(R.id.tag_topic_image_download_progress) == null) {
        	ImageGridLoadCallback callback = new ImageGridLoadCallback(this, imageView);
            imageView.setTag(R.id.tag_topic_image_download_progress, callback);
        }
        imageView.setOnClickListener(host);
        // The cancel must run before the tags below are overwritten, because cancelImageLoad reads
        // the previous topic and key from them.
        cancelImageLoad(imageView);
        int browseMode = TopicHelper.getBrowseModeByNetwork(host.activity);
        imageView.setTag(topic);
        imageView.setTag(R.id.tag_topic_image_browse_mode, browseMode);
        imageView.setTag(R.id.tag_topic_image_progress_key, buildImageTag(imageView, topic));
        if (topic.picture != null) {
            String thumbUrl = TopicHelper.getThumbnailUrl(topic, browseMode);
            // Each cell is asked for a bitmap a third of the screen width on both sides, matching
            // three cells per row.
            GridImageLoader loader = new GridImageLoader(this, topic.picture.link,
                    thumbUrl, null, host.metrics.widthPixels / 3,
                    host.metrics.widthPixels / 3, imageView, topic);
            // Storing the loader lets GridImageLoader.bindImage check that the view still belongs
            // to it.
            imageView.setTag(R.id.tag_topic_image_post_binder, loader);
            startImageLoad(imageView);
            ImageLoader.getInstance(host.activity).display(imageView, loader);
        }
    }

    // 每行三张图片
    @Override
    public int getCount() {
        // Rounds up so a partly filled last row still appears. For example, 7 topics give (7+2)/3
        // = 3 rows.
        return (host.data.topics.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        return host.data.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = host.activity.getLayoutInflater().inflate(R.layout.my_image_list_item, null);
        }

        // Row 2 covers topics 6, 7 and 8. The first slot needs no visibility reset because
        // getCount never yields a row without its first topic.
        int realPosition1 = position * 3;
        ImageView imageView1 = (ImageView) convertView.findViewById(R.id.image_view1);
        if (realPosition1 < host.data.topics.size()) {
            bindImage(imageView1, (Topic) host.data.topics.get(realPosition1));
        }

        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.image_view2);
        if (realPosition1 + 1 < host.data.topics.size()) {
            imageView2.setVisibility(View.VISIBLE);
            bindImage(imageView2, (Topic) host.data.topics.get(realPosition1 + 1));
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the last row's images
            // stay in their columns.
            imageView2.setVisibility(View.INVISIBLE);
        }

        ImageView imageView3 = (ImageView) convertView.findViewById(R.id.image_view3);
        if (realPosition1 + 2 < host.data.topics.size()) {
            imageView3.setVisibility(View.VISIBLE);
            bindImage(imageView3, (Topic) host.data.topics.get(realPosition1 + 2));
        } else {
            imageView3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
