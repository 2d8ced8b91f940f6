/*
 * UI-thread step that LoadShareStateRunnable posts after the profile sync. It checks
 * syncToSinaCheckBox only when the profile is bound and "pref_share_sina" is true, and unchecks it
 * otherwise.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.UserProfile;

class UpdateSinaCheckRunnable implements Runnable {
  final LoadShareStateRunnable outer;

  UpdateSinaCheckRunnable(final LoadShareStateRunnable outer) {
    this.outer = outer;
  }

  public void run() {
    UserProfile profile = UserProfile.load(outer.activity.context);
    // A missing profile, an unbound profile, or an unset preference (which defaults to false) all
    // leave the box unchecked.
    if (profile != null
        && profile.isBinded()
        && (PreferenceUtils.getBoolean(outer.activity.context,
            "pref_share_sina", false))) {
      outer.activity.syncToSinaCheckBox.setChecked(true);
    } else {
      outer.activity.syncToSinaCheckBox.setChecked(false);
    }
  }
}
