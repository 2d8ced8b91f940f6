/*
 * Transfer callbacks: start, progress as a count against a total, then completion with a
 * CacheEntry.
 */
package com.xiaomi.channel.common.network;

import com.xiaomi.channel.common.cache.CacheEntry;

public interface TransferListener {
  void onStart();

  void onProgress(long progress, long total) ;

  void onComplete(CacheEntry r) ;
}
