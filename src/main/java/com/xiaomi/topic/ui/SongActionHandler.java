package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * Remove and update actions for a song post, each given the activity, the post and a tab callback.
 */
public interface SongActionHandler {
    void onRemove(Activity activity, Topic post, TopicTabActionCallback topicTabActionCallback);

    void onUpdate(Activity activity, Topic post, TopicTabActionCallback topicTabActionCallback);
}
