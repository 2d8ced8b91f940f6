/*
 * Click handler for a post image. It rebinds the clicked TopicImageLayout to the current post, its
 * keys and song intent, then opens that layout's image viewer.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ImageClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked view must be a TopicImageLayout, or the casts throw ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((TopicImageLayout) view).bind(activity.getPostKey(), activity.getVoiceKeyForLookup(),
                activity.post, true, activity.buildSongIntent());
        ((TopicImageLayout) view).openImageViewer();
    }
}
