package com.xiaomi.channel.common.network;

/**
 * Download callbacks: progress, then interruption, completion with the file path, or failure.
 */
public interface ProgressListener {
  void onInterrupted();

  void onProgress(long currentSize, long totalSize);

  void onCompleted(String path);
  
  void onFailed() ;
}
