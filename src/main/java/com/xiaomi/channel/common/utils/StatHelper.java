/*
 * Counts events per integer id in the private "stat_events" preferences file. Each record call
 * increments the count stored under the id's decimal string. recordEvent, recordAction, trackEvent
 * and logEvent only forward to record. recordActionValue also appends a value under "<id>_values".
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StatHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stat_events", Context.MODE_PRIVATE);
    }

    public static void record(Context context, int eventId) {
        String key = String.valueOf(eventId);
        SharedPreferences prefs = prefs(context);
        // The first record for an id reads the default 0 and stores 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void recordEvent(Context context, int eventId) {
        record(context, eventId);
    }

    public static void recordAction(Context context, int eventId) {
        record(context, eventId);
    }

    public static void trackEvent(Context context, int eventId) {
        record(context, eventId);
    }

    public static void logEvent(Context context, int eventId) {
        record(context, eventId);
    }

    public static void recordActionValue(Context context, int eventId, String value, String separator) {
        record(context, eventId);
        String key = eventId + "_values";
        String old = prefs(context).getString(key, "");
        // With separator "," and values "a" then "b", the stored string becomes "a" and then
        // "a,b". The first value gets no leading separator.
        prefs(context).edit().putString(key, old.length() == 0 ? value : old + separator + value).apply();
    }
}
