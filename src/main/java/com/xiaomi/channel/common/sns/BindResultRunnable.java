/*
 * Runs on the UI thread after DoRenrenBindTask has obtained an access token. There it starts an
 * SnsUnbindResultTask for the activity's bind type, with the account uuid carried in userId.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;

import java.util.Objects;

class BindResultRunnable implements Runnable {
  final DoRenrenBindTask task;
  final Activity activity;
  final String userId;
  final String token;

  BindResultRunnable(DoRenrenBindTask task, Activity activity, String userId, String token) {
    this.task = task;
    this.activity = activity;
    this.userId = userId;
    this.token = token;
  }

  /**
   * Objects.requireNonNull throws at once if the registry has no instance, before any task is
   * created.
   */
  @Override
  public void run() {
    // The access token is sent both as token and as secret.
    new SnsUnbindResultTask(
        this, Objects.requireNonNull(SnsTypeRegistry.getInstance()), this.activity, this.userId, this.task.client.task.activity.bindType, "",
        this.token, this.token, true, null).execute();
  }
}
