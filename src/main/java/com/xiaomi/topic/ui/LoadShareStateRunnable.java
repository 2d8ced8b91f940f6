/*
 * Runnable that syncs the user profile from the server, then passes UpdateSinaCheckRunnable to
 * runOnUiThread so the checkbox reflects the fresh profile.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.UserProfile;

class LoadShareStateRunnable implements Runnable {
  final TopicFloatInputActivity activity;

  LoadShareStateRunnable(final TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void run() {
    UserProfile.syncFromServer(activity.getApplicationContext());
    activity.runOnUiThread(new UpdateSinaCheckRunnable(this));
  }
}
