/*
 * Formats a date relative to the current clock, such as "5 minutes ago", using minutes as the
 * smallest unit.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class TimeFormatUtils {
    public static CharSequence formatRelative(Context context, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }
}
