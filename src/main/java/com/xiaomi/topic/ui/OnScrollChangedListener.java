/*
 * Callback that receives a view's new and previous left and top scroll offsets in a single call.
 */
package com.xiaomi.topic.ui;

public interface OnScrollChangedListener {
  
  void onScrollChanged(int left, int top, int oldLeft, int oldTop);
  
}
