/*
 * Posted to the UI thread after an error, it reloads the settings check boxes from the stored
 * flags.
 */
package com.xiaomi.channel.common.sns;

class RefreshRunnable implements Runnable {
  final SnsSettingsCallback callback;
  RefreshRunnable(SnsSettingsCallback callback) {
    this.callback = callback;
  }
  @Override
  public void run() {
    callback.activity.refreshSettings();
  }
}
