/*
 * Single-method callback with no arguments and no result, used to signal a detail action.
 */
package com.xiaomi.channel.common.kge.ui;

public interface DetailActionCallback {
  
  public void onAction();
}
