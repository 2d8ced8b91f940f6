/*
 * Routes remove and update actions to the data source of the host's current tab. Removals are
 * wrapped in MyPostsActionCallback so the counters update on completion; updates pass the caller's
 * callback straight through.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

class MyPostsActionListener implements SongActionHandler {
    final MyPostsActivity host;

    MyPostsActionListener(MyPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onRemove(Activity activity, Topic topic, TopicTabActionCallback callback) {
        host.postDataSources.get(host.currentTab).removeTopic(activity, topic, new MyPostsActionCallback(this, topic, callback));
    }

    @Override
    public void onUpdate(Activity activity, Topic topic, TopicTabActionCallback callback) {
        host.postDataSources.get(host.currentTab).updateTopic(activity, topic, callback);
    }
}
