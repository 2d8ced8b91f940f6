/*
 * A click listener that does nothing, so setting it on a view takes the click without any action.
 */
package com.xiaomi.channel.common.sns;

import android.view.View;

class SnsEmptyClickListener implements View.OnClickListener {
  final SnsBindSettingsActivity activity;

  SnsEmptyClickListener(SnsBindSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
