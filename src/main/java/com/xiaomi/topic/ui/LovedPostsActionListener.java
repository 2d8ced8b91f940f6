package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

class LovedPostsActionListener implements SongActionHandler {
    final MyLovedPostsActivity host;

    LovedPostsActionListener(MyLovedPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onRemove(Activity activity, Topic topic, TopicTabActionCallback callback) {
        // Removes the topic through the data loader.
        host.dataLoader.removeTopic(activity, topic, callback);
    }

    @Override
    public void onUpdate(Activity activity, Topic topic, TopicTabActionCallback callback) {
        // Updates the topic through the data loader.
        host.dataLoader.updateTopic(activity, topic, callback);
    }
}
