/*
 * Shows the user's images in rows of three thumbnails. getView inflates or reuses a row and binds
 * up to three consecutive topics. bindImageView passes the view's previous topic tags to
 * TopicHelper.cancelImageLoad, stores the new topic, browse mode and progress key as view tags,
 * hands them with the progress listener to TopicHelper.cancelImageLoadWithCallback, and starts the
 * display through ImageLoader. The view tags are the state shared by these steps, so their order
 * matters.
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

class MyImagesAdapter extends BaseAdapter {
    final MyImagesActivity activity;

    MyImagesAdapter(final MyImagesActivity activity) {
        this.activity = activity;
    }

    final void bindImageView(ImageView imageView, Topic item) {
        // The progress callback is created once per ImageView and kept in a tag, so reused rows
        // keep the same listener.
        if (imageView.getTag(R.id.tag_topic_image_download_progress) == null) {
            imageView.setTag(R.id.tag_topic_image_download_progress,
                    new MyImagesLoadCallback(this, imageView));
        }

        imageView.setOnClickListener(activity);

        // Runs before the tags are overwritten, so TopicHelper receives the topic, mode and key
        // this view held before reuse.
        openImage(imageView);

        int browseMode = TopicHelper.getBrowseModeByNetwork(activity);
        imageView.setTag(item);
        imageView.setTag(R.id.tag_topic_image_browse_mode, browseMode);
        imageView.setTag(
                R.id.tag_topic_image_progress_key,
                buildProgressKey(imageView, item));

        if (item.picture != null) {
            // Requests a square image one third of the screen width, e.g. 360 by 360 pixels on a
            // display 1080 pixels wide.
            ImageDisplayRequest req = new ImageDisplayRequest(this, item.picture.realLink,
                    TopicHelper.getThumbnailUrl(item, browseMode), null,
                    activity.displayMetrics.widthPixels / 3,
                    activity.displayMetrics.widthPixels / 3, imageView, item);
            imageView.setTag(R.id.tag_topic_image_post_binder, req);
            openImageWithProgress(imageView);
            ImageLoader.getInstance(activity).display(imageView, req);
        }
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 topics give (7 + 2) / 3 = 3 rows, and 0 topics give 0.
        return (activity.itemList.topics.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        return activity.itemList.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private String buildProgressKey(ImageView view, Topic item) {
        // Combining the view's hash with the topic id gives the same topic a distinct key in each
        // view that shows it.
        return "my_images_activity" + "_" + view.hashCode() + "_" + item.topicId;
    }

    private void openImage(ImageView view) {
        Topic item = (Topic)view.getTag();
        // A view that was never bound has no browse mode tag, so 0 is used.
        int browseMode = view.getTag(R.id.tag_topic_image_browse_mode) == null ? 0 :
                (Integer)view.getTag(R.id.tag_topic_image_browse_mode);
        String progressKey = (String)view.getTag(R.id.tag_topic_image_progress_key);
        // Skips views with no previous topic and topics that have no picture.
        if ((item != null) && (item.picture != null)) {
            TopicHelper.cancelImageLoad(activity,
                    item, browseMode, progressKey);
        }
    }

    private void openImageWithProgress(ImageView view) {
        Topic item = (Topic)view.getTag();
        int browseMode = view.getTag(R.id.tag_topic_image_browse_mode) == null ? 0 :
                (Integer)view.getTag(R.id.tag_topic_image_browse_mode);
        String progressKey = (String)view.getTag(R.id.tag_topic_image_progress_key);
        TransferListener progressListener =
            (TransferListener)view.getTag(R.id.tag_topic_image_download_progress);
        TopicHelper.cancelImageLoadWithCallback(activity,
                item, browseMode, progressKey, progressListener);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parentview) {
        if (convertview == null) {
            convertview = activity.getLayoutInflater().inflate(R.layout.my_image_list_item, null);
        }
        // each row shows up to three images
        int startIndex = position * 3;
        ImageView imageViw1 = (ImageView)convertview.findViewById(R.id.image_view1);
        // Row indexes map to topic indexes, e.g. row 2 covers topics 6, 7 and 8.
        if (startIndex < activity.itemList.topics.size()) {
            bindImageView(imageViw1, (Topic)activity.itemList.topics.get(startIndex));
        }
        ImageView imageView2 = (ImageView)convertview.findViewById(R.id.image_view2);
        if (startIndex + 1 < activity.itemList.topics.size()) {
            imageView2.setVisibility(View.VISIBLE);
            bindImageView(imageView2, (Topic)activity.itemList.topics.get(startIndex + 1));
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row stays
            // laid out like a full row.
            imageView2.setVisibility(View.INVISIBLE);
        }
        ImageView imageView3 = (ImageView)convertview.findViewById(R.id.image_view3);
        if (startIndex + 2 < activity.itemList.topics.size()) {
            imageView3.setVisibility(View.VISIBLE);
            bindImageView(imageView3, (Topic)activity.itemList.topics.get(startIndex + 2));
        } else {
            imageView3.setVisibility(View.INVISIBLE);
        }

        return convertview;
    }
}
