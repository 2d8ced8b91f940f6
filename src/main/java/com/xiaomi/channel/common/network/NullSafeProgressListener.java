/*
 * Forwards onProgress to delegate only when delegate is non-null, so a null delegate is allowed;
 * onStart and onComplete are dropped.
 */
package com.xiaomi.channel.common.network;

import com.xiaomi.channel.common.cache.CacheEntry;

final class NullSafeProgressListener implements TransferListener {
  final TransferListener delegate;

  NullSafeProgressListener(TransferListener transferlistener) {
    delegate = transferlistener;
  }

  public void onStart() {
  }

  public void onProgress(long current, long total) {
    if (delegate != null) {
      delegate.onProgress(current, total);
    }
  }

  public void onComplete(CacheEntry result) {
  }
}
