/*
 * Thin static helpers that mostly forward to NetworkUtils, plus UTF-8 encoding and reading this
 * app's version name. Nothing is stored, so calls may come in any order.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;

public class CommonUtils {
    public static void assertTrue(boolean condition) {
        NetworkUtils.assertTrue(condition);
    }

    public static String digest(String text) {
        return NetworkUtils.digest(text);
    }

    /**
     * Encodes as UTF-8; the catch falls back to the platform default charset only if UTF-8 is
     * reported unsupported.
     */
    public static byte[] getBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * Returns an empty string rather than null when the package manager cannot find this app's own
     * package.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Downloads count as disabled exactly when airplane mode is on.
     */
    public static boolean isDownloadDisabled() {
        return NetworkUtils.isAirplaneMode();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
