/*
 * Carries one progress value to the handler thread and calls onUpdate with it on every listener.
 * The task map and the stored row are untouched.
 */
package com.xiaomi.channel.common.network;

import java.util.Iterator;

class NotifyProgressRunnable implements Runnable {
  final UploadCallbackDispatcher owner;
  final long progress;

  NotifyProgressRunnable(UploadCallbackDispatcher uploaddispatcher, long progress) {
    owner = uploaddispatcher;
    this.progress = progress;
  }

  public void run() {
    Iterator iterator = owner.listeners.values().iterator();
    while (iterator.hasNext()) {
      LifecycleListener ll = (LifecycleListener) iterator.next();
      ll.onUpdate(progress);
    }
  }
}
