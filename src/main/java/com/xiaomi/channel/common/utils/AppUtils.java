/*
 * Caches the app version code in a static field, loading it on first use or through an explicit
 * init.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;

public class AppUtils {
    private static int versionCode;

    public static void init(Context context) {
        versionCode = NetworkUtils.getAppVersion(context);
    }

    public static int getVersionCode(Context context) {
        // Zero means not loaded, so a zero result is fetched again on every call.
        if (versionCode == 0) {
            init(context);
        }
        return versionCode;
    }
}
