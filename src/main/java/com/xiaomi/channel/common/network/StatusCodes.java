/*
 * Maps a status name, ignoring case, to a code from 0 to 4; any other name, including null, gives
 * -1.
 */
package com.xiaomi.channel.common.network;

public final class StatusCodes {
  public static int parseStatus(String status) {
    if ("IGNORED".equalsIgnoreCase(status)) {
      return 0;
    }
    if ("PROCESSING".equalsIgnoreCase(status)) {
      return 1;
    }
    if ("READY".equalsIgnoreCase(status)) {
      return 2;
    }
    if ("FAIL".equalsIgnoreCase(status)) {
      return 3;
    }
    if ("USERAW".equalsIgnoreCase(status)) {
      return 4;
    }
    return -1;
  }
}
