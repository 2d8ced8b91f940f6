/*
 * Reacts to TopicPublisher's onMediaReady by opening the post list, either for the bar from getBar
 * or, when that is null, for a fixed topic id looked up through the activity's topicApi. The
 * publish and retry callbacks do nothing.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.PublishRequest;

class ImagesTabPostListCallback extends TopicPublisher {
    final MibaImagesTabActivity activity;

    ImagesTabPostListCallback(final MibaImagesTabActivity activity,
            final Activity context, final long barId) {
        super(context, barId);
        this.activity = activity;
    }

    @Override
    protected void onPublished(PublishRequest request) {
    }

    @Override
    protected void onMediaReady() {
        if (getBar() == null) {
            PostListActivity.openByTopicId(activity, activity.topicApi,
                    166459L);
        } else {
            PostListActivity.launch(activity, getBar());
        }
    }

    @Override
    protected void onRetry() {
    }
}
