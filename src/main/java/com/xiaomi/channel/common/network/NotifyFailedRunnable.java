/*
 * Posted when an upload reports onPause. It removes the task from the manager's map and calls
 * onPause on each listener; the stored row is kept.
 */
package com.xiaomi.channel.common.network;

import java.util.Iterator;

class NotifyFailedRunnable implements Runnable {
  final UploadCallbackDispatcher owner;

  NotifyFailedRunnable(UploadCallbackDispatcher uploaddispatcher) {
    owner = uploaddispatcher;
  }

  public void run() {
    owner.owner.tasks.remove(owner.file.getAbsolutePath());
    Iterator iterator = owner.listeners.values().iterator();
    while (iterator.hasNext()) {
      LifecycleListener ll = (LifecycleListener) iterator.next();
      ll.onPause();
    }
  }
}
