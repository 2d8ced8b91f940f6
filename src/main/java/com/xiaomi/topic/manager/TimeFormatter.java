/*
 * Formats a past timestamp in milliseconds as a short relative or calendar string for display.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.text.format.DateUtils;

import com.xiaomi.topic.R;

import java.util.Date;

public class TimeFormatter {
    public static String formatRelativeTime(final Context context, long paramLong) {
        // Elapsed time in milliseconds; times in the future give 0 or less and skip every relative
        // branch, falling through to date formatting.
        final long l = System.currentTimeMillis() - paramLong;
        String str = "";
        // Up to one minute counts as "just now", e.g. 30000 ms ago.
        if (l > 0L && l <= 60000L)
            str = context.getResources().getString(R.string.justnow);
        else if (l > 0L && l <= DateUtils.HOUR_IN_MILLIS) {
            // Whole minutes, rounded down: 1800000 ms ago gives "30"; exactly one hour still lands
            // here and gives "60".
            String s = Long.valueOf(l / 60000L).toString();
            str = context.getResources().getString(R.string.timeshowminute, s);
        } else if (l > 0L && DateUtils.isToday(paramLong)) {
            String s = Long.valueOf(l / DateUtils.HOUR_IN_MILLIS).toString();
            str = context.getResources().getString(R.string.timeshowhours, s);
        } else {
            Date date1 = new Date(paramLong);
            Date date2 = new Date();
            // Older times are compared by calendar year, and a different pair of date-format flags
            // is used for the current year and for other years.
            if (date2.getYear() == date1.getYear())
                str = DateUtils.formatDateTime(context, paramLong, 16);
            else
                str = DateUtils.formatDateTime(context, paramLong, 20);
        }
        return str;
    }
}
