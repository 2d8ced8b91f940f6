package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * Forwards remove and update to the activity's post list; the Activity parameter shadows the field,
 * hence this.activity.
 */
class SearchResultPostActionListener implements SongActionHandler {

  final SearchResultPostActivity activity;
  
  SearchResultPostActionListener(SearchResultPostActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRemove(Activity activity, Topic topic, TopicTabActionCallback callback) {
    this.activity.postList.removeTopic(activity, topic, callback);
  }

  @Override
  public void onUpdate(Activity activity, Topic topic, TopicTabActionCallback callback) {
    this.activity.postList.updateTopic(activity, topic, callback);
  }

}
