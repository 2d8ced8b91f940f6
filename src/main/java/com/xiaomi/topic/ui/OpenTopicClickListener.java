/*
 * Click handler bound to one topic on the created-topics screen. A click opens that topic's post
 * list by passing the stored TopicInfo to PostListActivity.launch.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.TopicInfo;

class OpenTopicClickListener implements View.OnClickListener {
    final CreatedTopicActivity activity;
    final TopicInfo topic;

    OpenTopicClickListener(CreatedTopicActivity activity, TopicInfo topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        PostListActivity.launch(activity, topic);
    }
}
