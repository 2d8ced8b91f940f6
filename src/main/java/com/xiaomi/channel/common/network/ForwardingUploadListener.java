/*
 * Passes only onUpdate progress to delegate and drops onReady, onPause and onStop. delegate is not
 * null-checked, so it must be set.
 */
package com.xiaomi.channel.common.network;

final class ForwardingUploadListener implements LifecycleListener {
  final LifecycleListener delegate;

  ForwardingUploadListener(LifecycleListener delegate) {
    this.delegate = delegate;
  }

  public void onReady() {
  }

  public void onUpdate(long progress) {
    delegate.onUpdate(progress);
  }

  public void onPause() {
  }

  public void onStop() {
  }
}
