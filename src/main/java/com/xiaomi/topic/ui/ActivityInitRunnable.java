/*
 * Runnable that first sets up the activity's audio bottom layout and then shows it.
 */
package com.xiaomi.topic.ui;

class ActivityInitRunnable implements Runnable {
  final TopicFloatInputActivity activity;

  ActivityInitRunnable(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.setupAudioBottomLayout();
    activity.showAudioBottomLayout();
  }
}
