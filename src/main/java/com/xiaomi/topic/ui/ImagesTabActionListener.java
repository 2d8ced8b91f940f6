/*
 * Lets items on the images tab delegate remove and update actions to the activity's dataLoader,
 * which receives the TopicTabActionCallback supplied by the caller.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * Forwards remove and update unchanged to activity.dataLoader, passing the caller's context and
 * callback through.
 */
class ImagesTabActionListener implements SongActionHandler {
    /**
     * Read on every call, so the activity's current dataLoader is always the one used.
     */
    final MibaImagesTabActivity activity;

    ImagesTabActionListener(final MibaImagesTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(Activity context, Topic item,
            TopicTabActionCallback callback) {
        activity.dataLoader.removeTopic(context, item, callback);
    }

    @Override
    public void onUpdate(Activity context, Topic item,
            TopicTabActionCallback callback) {
        activity.dataLoader.updateTopic(context, item, callback);
    }
}
