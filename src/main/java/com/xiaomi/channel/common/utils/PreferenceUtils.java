/*
 * Static typed get/put wrappers over the app's default SharedPreferences. Every Context-taking
 * call fetches the preferences again through prefs, so nothing is cached here. Most writes use
 * apply, which updates memory at once and writes to disk later. clear and the SharedPreferences
 * overload of putLong use commit, which writes synchronously. The set*, getSetting* and global
 * variants only forward to the typed pairs; the global ones use AppState's application object as
 * the Context.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    /**
     * Default preferences for the given context; every public method that takes a Context reads or
     * writes through this.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static boolean getSettingBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void setSettingBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * Goes through the same apply path as the typed setters, so a read right after already sees
     * the key gone.
     */
    public static void remove(Context context, String key) {
        removeKey(prefs(context), key);
    }

    public static void removeKey(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // commit blocks until the cleared file is written, unlike the apply used by the setters.
        prefs(context).edit().clear().commit();
    }

    public static void dumpSettings(Context context) {
        // Logs every stored pair as key=value through LogUtils with level argument 2, in whatever
        // order getAll's map iterates.
        for (java.util.Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            LogUtils.log(2, entry.getKey() + "=" + entry.getValue());
        }
    }
    /**
     * Takes preferences directly instead of a Context, so it can write to a file other than the
     * default one. It commits synchronously.
     */
    public static void putLong(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Needs AppState to already hold the application object, since that object is used as the
     * Context.
     */
    public static boolean getGlobalBoolean(String key, boolean defValue) {
        return getBoolean(com.xiaomi.channel.common.data.AppState.getApplication(), key, defValue);
    }

    public static void putGlobalBoolean(String key, boolean value) {
        putBoolean(com.xiaomi.channel.common.data.AppState.getApplication(), key, value);
    }
}
