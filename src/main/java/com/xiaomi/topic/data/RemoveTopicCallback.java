/*
 * Bridges a finished confirmation step to the actual removal: when onComplete fires, it hands the
 * stored activity, topic and caller callback to TopicListSource.removeTopic. showConfirmDialog
 * creates it.
 */
package com.xiaomi.topic.data;

import android.app.Activity;

import com.xiaomi.topic.ui.TopicTabActionCallback;

class RemoveTopicCallback implements TopicTabActionCallback {
    final TopicListSource owner;
    final Activity activity;
    final Topic topic;
    final TopicTabActionCallback callback;

    RemoveTopicCallback(TopicListSource owner, Activity activity, Topic topic, TopicTabActionCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.topic = topic;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        owner.removeTopic(activity, topic, callback);
    }
}
