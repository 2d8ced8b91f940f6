/*
 * Callbacks for readiness, updates carrying an elapsed time, pausing and stopping.
 */
package com.xiaomi.channel.common.network;

public interface LifecycleListener {
  void onReady();

  void onUpdate(long elapseTime);

  void onPause();

  void onStop();
}
