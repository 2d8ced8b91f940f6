/*
 * Runnable that, when run, hides the audio bottom layout of the activity it was built with.
 */
package com.xiaomi.topic.ui;

class ActivityCallRunnable implements Runnable {
  final TopicFloatInputActivity activity;

  ActivityCallRunnable(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.hideAudioBottomLayout();
  }
}
