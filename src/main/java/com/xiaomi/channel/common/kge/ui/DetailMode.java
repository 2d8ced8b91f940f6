/*
 * The two display levels of the song detail, minimal and middle.
 */
package com.xiaomi.channel.common.kge.ui;

public enum DetailMode {
  
  MinimalDetail,
  MiddleDetail;
}
