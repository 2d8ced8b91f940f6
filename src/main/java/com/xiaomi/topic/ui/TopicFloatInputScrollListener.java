/*
 * Adapts OnScrollChangedListener to TopicFloatInputActivity by passing every scroll change, new
 * and old offsets in the same order, straight to handleLayoutChange.
 */
package com.xiaomi.topic.ui;

class TopicFloatInputScrollListener implements OnScrollChangedListener {

  final TopicFloatInputActivity activity;
  
  TopicFloatInputScrollListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    activity.handleLayoutChange(l, t, oldl, oldt);
  }

}
