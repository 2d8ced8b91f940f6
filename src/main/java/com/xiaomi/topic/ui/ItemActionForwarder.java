package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * 将条目操作转交给 dataLoader 处理。
 */
class ItemActionForwarder implements SongActionHandler {

    /**
     * Forwards remove and update unchanged to dataLoader. dataLoader is read at call time, so a
     * replaced loader is used.
     */
    final PersonalPageActivity activity;

    ItemActionForwarder(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(Activity host, Topic topic, TopicTabActionCallback callback) {
        activity.dataLoader.removeTopic(host, topic, callback);
    }

    @Override
    public void onUpdate(Activity host, Topic topic, TopicTabActionCallback callback) {
        activity.dataLoader.updateTopic(host, topic, callback);
    }

}
