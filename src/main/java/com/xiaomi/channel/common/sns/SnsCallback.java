/*
 * Optional hooks for the outcome of SNS tasks. Every method does nothing by default, so a subclass
 * overrides only the ones it needs.
 */
package com.xiaomi.channel.common.sns;

public abstract class SnsCallback {
  protected void onBound(String snsType, String userId) {
  }

  protected void onUnbound(String snsType) {
  }

  protected void onFlagsSet(String snsType, int flags) {
  }

  protected void onError(String snsType) {
  }
}
