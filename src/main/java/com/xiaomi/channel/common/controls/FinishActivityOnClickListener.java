/*
 * Alert button handler for BindAccessTask that finishes the bind activity only when the task
 * succeeded. After a failure, pressing the button changes nothing in the activity.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class FinishActivityOnClickListener implements DialogInterface.OnClickListener {
  final BindAccessTask task;
  final Boolean success;

  FinishActivityOnClickListener(BindAccessTask task, Boolean success) {
    this.task = task;
    this.success = success;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (success) {
        task.activity.finish();
    }
  }
}
