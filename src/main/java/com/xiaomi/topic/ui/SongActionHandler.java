package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * Play and share actions for a song post, each given the activity, the post and a tab callback.
 */
public interface SongActionHandler {
    void onPlay(Activity activity, Topic post, TopicTabActionCallback topicTabActionCallback);

    void onShare(Activity activity, Topic post, TopicTabActionCallback topicTabActionCallback);
}
