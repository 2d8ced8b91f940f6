/*
 * Keeps running totals of network traffic in the "xiaomi_topic_stat" preferences, split into wifi
 * and mobile counters for today and for this month. addTraffic first calls resetPeriodCounters,
 * which zeroes and commits the counters whenever the stored day or month differs from the current
 * one, and then adds the usage to the counters for the current connection type.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

public class TrafficStats {

    public static void addTraffic(Context context, long usage) {
        // The connection type is sampled once, so both the daily and the monthly counter of the
        // same type receive the usage.
        boolean wifi = NetworkUtils.isWifi(context);
        SharedPreferences pref = context.getSharedPreferences("xiaomi_topic_stat", Context.MODE_PRIVATE);
        // The reset commits before the reads below, so on a new day the reads see 0 rather than
        // yesterday's total.
        resetPeriodCounters(pref);

        SharedPreferences.Editor editor = pref.edit();

        long flux = 0;

        // today
        flux = wifi ? pref.getLong("stat_traf_today_wifi", 0) : pref.getLong("stat_traf_today_gprs", 0);
        // For example, on wifi with 300 already stored today and usage 200, the value becomes 500
        // while the mobile counter stays unchanged.
        flux += usage;
        if (wifi) {
            editor.putLong("stat_traf_today_wifi", flux);
        } else {
            editor.putLong("stat_traf_today_gprs", flux);
        }

        // month
        flux = wifi ? pref.getLong("stat_traf_month_wifi", 0) : pref.getLong("stat_traf_month_gprs", 0);
        flux += usage;
        if (wifi) {
            editor.putLong("stat_traf_month_wifi", flux);
        } else {
            editor.putLong("stat_traf_month_gprs", flux);
        }

        // A failed commit is only logged; the totals stay unchanged in storage.
        boolean result = editor.commit();
        if (!result) {
            LogUtils.error("error!");
        }
    }

    /**
     * Compares the current day of year and month with the values stored at the last reset and
     * starts new counters when they differ.
     */
    private static void resetPeriodCounters(SharedPreferences pref) {
        int curDaofy = 0;
        int curDaofm = 0;

        Calendar ncd = Calendar.getInstance();
        SharedPreferences.Editor editor = pref.edit();
        Date now = new Date();
        ncd.setTime(now);

        // The -1 defaults can never match a real day of year (1 to 366) or month (0 to 11), so the
        // first call always initialises both periods.
        curDaofy = pref.getInt("stat_cur_day", -1);
        curDaofm = pref.getInt("stat_cur_month", -1);
        // Only the day of year is compared, so the daily counters reset when that number changes,
        // for example from 45 to 46.
        if (ncd.get(Calendar.DAY_OF_YEAR) != curDaofy) {
            editor.putInt("stat_cur_day", ncd.get(Calendar.DAY_OF_YEAR));
            editor.putLong("stat_traf_today_wifi", 0);
            editor.putLong("stat_traf_today_gprs", 0);
        }
        // Calendar.MONTH is zero-based, so January is stored as 0.
        if (ncd.get(Calendar.MONTH) != curDaofm) {
            editor.putInt("stat_cur_month", ncd.get(Calendar.MONTH));
            editor.putLong("stat_traf_month_wifi", 0);
            editor.putLong("stat_traf_month_gprs", 0);
        }
        editor.commit();
    }
}
