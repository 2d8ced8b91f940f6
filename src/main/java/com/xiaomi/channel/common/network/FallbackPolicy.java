/*
 * Two constants selecting whether a fallback is used or not.
 */
package com.xiaomi.channel.common.network;

public enum FallbackPolicy {
  USE_FALLBACK,
  NOT_USE_FALLBACK,
}
