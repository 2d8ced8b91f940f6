/*
 * Shows a toast that confirms or cancels syncing, chosen from the sync box's current checked
 * state; nothing is stored, so the choice lives only in the box.
 */
package com.xiaomi.topic.audio;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.xiaomi.topic.R;

class SyncMiliaoCheckListener implements CompoundButton.OnCheckedChangeListener {

  final PicWithAudioActivity owner;

  SyncMiliaoCheckListener(PicWithAudioActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Toast.makeText(
        owner.context,
        owner.syncToMiliaoBox.isChecked() ? R.string.sync_to_miliao : R.string.sync_to_miliao_cancel,
        Toast.LENGTH_SHORT).show();
  }
}
