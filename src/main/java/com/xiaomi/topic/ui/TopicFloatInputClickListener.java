/*
 * Click listener whose only action is asking TopicFloatInputActivity to confirm exit, whichever
 * view was clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class TopicFloatInputClickListener implements View.OnClickListener {

  final TopicFloatInputActivity activity;
  
  TopicFloatInputClickListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    this.activity.confirmExit();
  }

}
