// Stands in for the maker's in-house time helper: the current time in a given pattern.
package com.xiaomi.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
