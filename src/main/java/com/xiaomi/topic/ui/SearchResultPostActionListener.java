package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.Topic;

/**
 * Forwards play and share to the activity's post list; the Activity parameter shadows the field,
 * hence this.activity.
 */
class SearchResultPostActionListener implements SongActionHandler {

  final SearchResultPostActivity activity;
  
  SearchResultPostActionListener(SearchResultPostActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPlay(Activity activity, Topic topic, TopicTabActionCallback callback) {
    this.activity.postList.removeTopic(activity, topic, callback);
  }

  @Override
  public void onShare(Activity activity, Topic topic, TopicTabActionCallback callback) {
    this.activity.postList.updateTopic(activity, topic, callback);
  }

}
