/*
 * Runs after the password-changed message to set RESULT_OK on the task's activity and then finish
 * it.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;

class FinishActivityRunnable implements Runnable {

  final ChangePasswordTask task;

  FinishActivityRunnable(ChangePasswordTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.setResult(Activity.RESULT_OK);
    task.activity.finish();
  }

}
