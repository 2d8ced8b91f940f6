package com.xiaomi.channel.common.network;

/**
 * Forwards only progress and ignores interruption, completion and failure. The delegate must not be null.
 */
final class ForwardingTransferListener implements ProgressListener {
  final ProgressListener delegate;

  ForwardingTransferListener(ProgressListener targetListener) {
    delegate = targetListener;
  }

  public void onInterrupted() {
  }

  public void onProgress(long numTransferred, long totalBytesEstimate) {
    delegate.onProgress(numTransferred, totalBytesEstimate);
  }

  public void onCompleted(String msg) {
  }

  public void onFailed() {
  }
}
