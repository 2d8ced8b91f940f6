/*
 * Runs on the UI thread after an unbind: it returns RESULT_OK and closes the settings activity
 * unless that activity is already finishing.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;

class FinishRunnable implements Runnable {
  final SnsSettingsCallback callback;
  FinishRunnable(SnsSettingsCallback callback) {
    this.callback = callback;
  }
  @Override
  public void run() {
    if (!callback.activity.isFinishing()) {
      callback.activity.setResult(Activity.RESULT_OK);
      callback.activity.finish();
    }
  }
}
