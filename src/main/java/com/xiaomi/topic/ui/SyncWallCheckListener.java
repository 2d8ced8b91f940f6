/*
 * Listener for syncToMiliaoCheckBox. Each change shows a toast saying whether syncing is now on or
 * off, and saves the new state under "pref_share_wall".
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;

class SyncWallCheckListener implements CompoundButton.OnCheckedChangeListener {
  final TopicFloatInputActivity activity;

  SyncWallCheckListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    Toast.makeText(
        activity.context,
        activity.syncToMiliaoCheckBox.isChecked() ? R.string.sync_to_miliao
            : R.string.sync_to_miliao_cancel, Toast.LENGTH_SHORT).show();
    // The state is written on every change, both on and off, so the stored preference always
    // matches the last toggle.
    PreferenceUtils.setBoolean(activity.context,
        "pref_share_wall", isChecked);
  }
}
