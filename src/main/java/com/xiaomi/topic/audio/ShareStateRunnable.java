/*
 * Sets the share box from saved state after a profile sync, on the UI thread.
 */
package com.xiaomi.topic.audio;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.UserProfile;

class ShareStateRunnable implements Runnable {

  final ShareInitRunnable owner;

  ShareStateRunnable(ShareInitRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    UserProfile profile = UserProfile.load(owner.owner.context);
    // The box is checked only when a profile exists, is bound and pref_share_sina is true; if any
    // part is missing, it is unchecked.
    if (profile != null
        && profile.isBinded()
        && PreferenceUtils.getBoolean(owner.owner.context,
            "pref_share_sina", false)) {
      owner.owner.syncToSinaBox.setChecked(true);
    } else {
      owner.owner.syncToSinaBox.setChecked(false);
    }
  }
}
