/*
 * Connects SNS callbacks to the settings screen: after the base handling, an unbind closes it with
 * RESULT_OK and an error reloads the check boxes, both posted to the UI thread.
 */
package com.xiaomi.channel.common.sns;

class SnsSettingsCallback extends SnsCallback {
  final SnsSettingsActivity activity;
  SnsSettingsCallback(SnsSettingsActivity activity) {
    this.activity = activity;
  }
  @Override
  protected void onUnbound(String accountName) {
    super.onUnbound(accountName);
    activity.runOnUiThread(new FinishRunnable(this));
  }

  @Override
  protected void onError(String error) {
    super.onError(error);
    activity.runOnUiThread(new RefreshRunnable(this));
  }
}
