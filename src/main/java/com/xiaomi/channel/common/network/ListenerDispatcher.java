/*
 * Fans transfer callbacks out to every registered TransferListener, each kept under a request id.
 * Each callback copies the registered listeners while holding the lock, then calls them outside
 * it. A listener can therefore add or remove registrations during a callback without blocking
 * others or disturbing the iteration.
 */
package com.xiaomi.channel.common.network;

import com.xiaomi.channel.common.cache.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ListenerDispatcher implements TransferListener {
  private Object lock = new Object();
  /**
   * Keyed by request id. Adding under an existing id replaces the old listener, and null values
   * are skipped at dispatch.
   */
  private HashMap listeners = new HashMap();

  @Override
  public void onStart() {
    ArrayList l = new ArrayList();
    synchronized (lock) {
      l.addAll(listeners.values());
    }
    for (Iterator i = l.iterator(); i.hasNext();) {
      TransferListener lt = (TransferListener) i.next();
      if (lt != null) {
        lt.onStart();
      }
    }
  }

  @Override
  public void onProgress(long progress, long total) {
    ArrayList l = new ArrayList();
    synchronized (lock) {
      l.addAll(listeners.values());
    }
    for (Iterator i = l.iterator(); i.hasNext();) {
      TransferListener lt = (TransferListener) i.next();
      if (lt != null) {
        lt.onProgress(progress, total);
      }
    }
  }

  @Override
  public void onComplete(CacheEntry doc) {
    ArrayList l = new ArrayList();
    synchronized (lock) {
      l.addAll(listeners.values());
    }
    for (Iterator i = l.iterator(); i.hasNext();) {
      TransferListener lt = (TransferListener) i.next();
      if (lt != null) {
        lt.onComplete(doc);
      }
    }
  }

  public void removeListener(String requestId) {
    synchronized (lock) {
      listeners.remove(requestId);
    }
  }

  public void addListener(String requestId, TransferListener listener) {
    synchronized (lock) {
      listeners.put(requestId, listener);
    }
  }

}
