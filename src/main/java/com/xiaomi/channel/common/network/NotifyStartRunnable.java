/*
 * Posted for an upload's onStop callback, which UploadTask.run fires first. It calls onStop on
 * each registered listener without touching the task map.
 */
package com.xiaomi.channel.common.network;

import java.util.Iterator;

class NotifyStartRunnable implements Runnable {
  final UploadCallbackDispatcher owner;

  NotifyStartRunnable(UploadCallbackDispatcher uploaddispatcher) {
    owner = uploaddispatcher;
  }

  public void run() {
    Iterator iterator = owner.listeners.values().iterator();
    while (iterator.hasNext()) {
      LifecycleListener ll = (LifecycleListener) iterator.next();
      ll.onStop();
    }
  }
}
