// Stands in for the maker's in-house time helper (com.xiaomi.util): the current time and the
// moment before which a saved refresh time counts as stale (the start of the current day).
package com.xiaomi.util;

import java.util.Calendar;

public class TimeUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long refreshThreshold() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
