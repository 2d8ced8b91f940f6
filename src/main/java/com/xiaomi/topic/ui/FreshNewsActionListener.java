/*
 * Forwards topic remove and update requests to FreshNewsActivity's newsSource. The caller's
 * activity and callback are passed through unchanged, so the outcome is reported through that
 * callback.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

class FreshNewsActionListener implements SongActionHandler {

    final FreshNewsActivity activity;

    FreshNewsActionListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(Activity act, Topic topic, TopicTabActionCallback callback) {
        activity.newsSource.removeTopic(act, topic, callback);
    }

    @Override
    public void onUpdate(Activity act, Topic topic, TopicTabActionCallback callback) {
        activity.newsSource.updateTopic(act, topic, callback);
    }
}
