/*
 * Sits between an UploadTask and its callers. Each callback is posted to the manager's handler as
 * a Notify runnable, which then fans out to every listener registered in listeners under a
 * caller-chosen key.
 */
package com.xiaomi.channel.common.network;

import java.io.File;
import java.util.HashMap;

class UploadCallbackDispatcher implements LifecycleListener {
  final UploadManager owner;
  File file;
  HashMap listeners;

  public UploadCallbackDispatcher(UploadManager uploadmanager, File file) {
    owner = uploadmanager;
    this.file = file;
    listeners = new HashMap();
  }

  public void onReady() {
    owner.handler.post(new NotifyCompleteRunnable(this));
  }

  public void onUpdate(long numTransferred) {
    owner.handler.post(new NotifyProgressRunnable(this, numTransferred));
  }

  /**
   * A second listener added with the same key replaces the first.
   */
  public void addListener(String key, LifecycleListener ll) {
    listeners.put(key, ll);
  }

  public void onPause() {
    owner.handler.post(new NotifyFailedRunnable(this));
  }

  public void onStop() {
    owner.handler.post(new NotifyStartRunnable(this));
  }

  public void clearListeners() {
    listeners.clear();
  }
}
