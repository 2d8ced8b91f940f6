package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

class LovedPostsActionListener implements SongActionHandler {
    final MyLovedPostsActivity host;

    LovedPostsActionListener(MyLovedPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onPlay(Activity activity, Topic topic, TopicTabActionCallback callback) {
        // onPlay removes the topic through the data loader.
        host.dataLoader.removeTopic(activity, topic, callback);
    }

    @Override
    public void onShare(Activity activity, Topic topic, TopicTabActionCallback callback) {
        // onShare updates the topic through the data loader.
        host.dataLoader.updateTopic(activity, topic, callback);
    }
}
