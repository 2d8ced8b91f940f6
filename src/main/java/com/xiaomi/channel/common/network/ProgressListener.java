package com.xiaomi.channel.common.network;

/**
 * Progress callbacks that report failure and cancellation instead of a result.
 */
public interface ProgressListener {
  void onStart();

  void onProgress(long currentSize, long totalSize);

  void onCompleted(String path);
  
  void onFailed() ;
}
