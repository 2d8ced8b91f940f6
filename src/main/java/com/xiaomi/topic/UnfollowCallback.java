/*
 * Notified by UnfollowTask: onStart first, then onSuccess or onFailure.
 */
package com.xiaomi.topic;

public interface UnfollowCallback {
  void onStart();
  void onSuccess(int id);
  void onFailure();
}
