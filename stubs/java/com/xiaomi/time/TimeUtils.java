// Stands in for the maker's in-house time helper (com.xiaomi.time): the current time and the
// time zone that server dates are given in.
package com.xiaomi.time;

import java.util.TimeZone;

public class TimeUtils {
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
