/*
 * Alert button handler for BindPhoneTask that finishes the phone binding activity after a
 * successful bind. After a failure, the activity stays on screen.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class FinishOnPhoneBindClickListener implements DialogInterface.OnClickListener {
  final BindPhoneTask task;
  final boolean success;

  FinishOnPhoneBindClickListener(BindPhoneTask task, boolean success) {
    this.task = task;
    this.success = success;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // finish if success
    if (success) {
      task.parent.activity.finish();
    }
  }
}
