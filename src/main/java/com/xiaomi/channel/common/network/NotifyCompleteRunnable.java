/*
 * Runs on the manager's handler thread after an upload reports onReady. It drops the task from the
 * manager's map, calls onReady on every listener, then deletes the stored row unless the record is
 * kept in the manager.
 */
package com.xiaomi.channel.common.network;

import java.util.Iterator;

class NotifyCompleteRunnable implements Runnable {
  final UploadCallbackDispatcher owner;

  NotifyCompleteRunnable(UploadCallbackDispatcher uploaddispatcher) {
    owner = uploaddispatcher;
  }

  public void run() {
    owner.owner.tasks.remove(owner.file.getAbsolutePath());
    Iterator iterator = owner.listeners.values().iterator();
    while (iterator.hasNext()) {
      LifecycleListener ll = (LifecycleListener) iterator.next();
      ll.onReady();
    }
    UploadRecord record = owner.owner.getRecord(owner.file);
    if (record != null) {
      if (!record.isKeepInManager()) {
        owner.owner.deleteRecord(owner.file);
      }
    }
  }
}
