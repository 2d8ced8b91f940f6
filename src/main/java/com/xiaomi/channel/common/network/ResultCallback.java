package com.xiaomi.channel.common.network;

import com.xiaomi.channel.common.cache.CacheEntry;

/**
 * Receives a single CacheEntry once an operation has finished.
 */
public interface ResultCallback {
  void onResult(CacheEntry result);
}
