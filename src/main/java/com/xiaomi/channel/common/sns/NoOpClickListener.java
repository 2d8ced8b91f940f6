/*
 * A click listener that ignores clicks; the settings screen installs it on the bind button, so
 * tapping that button does nothing.
 */
package com.xiaomi.channel.common.sns;

import android.view.View;

class NoOpClickListener implements android.view.View.OnClickListener {
  final SnsSettingsActivity activity;
  NoOpClickListener(SnsSettingsActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    // Perform no operation
  }
}
