/*
 * Syncs the user profile from the server, then posts ShareStateRunnable to the activity's UI
 * thread so the share box is set only after the sync.
 */
package com.xiaomi.topic.audio;

import com.xiaomi.topic.UserProfile;

class ShareInitRunnable implements Runnable {

  final PicWithAudioActivity owner;

  ShareInitRunnable(PicWithAudioActivity owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    UserProfile.syncFromServer(owner.getApplicationContext());
    owner.runOnUiThread(new ShareStateRunnable(this));
  }
}
