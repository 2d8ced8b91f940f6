/*
 * Holds process-wide static state: the application object, the debug flag, screen metrics with a
 * matching scale matrix, the account factory and a download manager. init must run first: it
 * stores the application, reads the debuggable flag and calls initScreen to fill the metric
 * fields. Until then those fields keep their zero or null defaults. initNetworkManager is a
 * separate call, so networkManager stays null until something invokes it.
 */
package com.xiaomi.channel.common.data;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.network.DownloadTaskManager;
import com.xiaomi.channel.common.utils.LogUtils;

public abstract class AppState {
    private static boolean debuggable;
    private static CommonApplication application;
    public static boolean ready = false;
    public static float screenRate = 0;
    public static float density = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Public and mutable, so another AccountFactory can be installed; by default it resolves
     * through AccountHelper.getInstance.
     */
    public static AccountFactory accountFactory = new DefaultAccountFactory();
    public static DisplayMetrics displayMetrics;
    public static Matrix screenMatrix;
    public static DownloadTaskManager networkManager;

    public static String defaultText = "";

    public static double unusedLongitude = 0L;

    public static double unusedLatitude = 0L;

    public static String unusedLocation = "";

    public static CommonApplication getApplication() {
        return application;
    }

    public static void init(Context context) {
        // Throws ClassCastException if the application context is not a CommonApplication.
        application = (CommonApplication)context.getApplicationContext();
        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so this is true only for debuggable builds.
        debuggable = 0 != (context.getApplicationInfo().flags & 2);
        initScreen(context);
    }

    public static void initNetworkManager(Context context, Uri uri) {
        // Each call replaces any earlier manager.
        networkManager = new DownloadTaskManager(context, 3, "managerKey",uri);
    }

    private static void initScreen(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Scale relative to a 240 dpi baseline: 480 dpi gives 2.0 and 160 dpi gives about 0.667.
        screenRate = (displayMetrics.densityDpi + 0.0F) / 240;
        density = displayMetrics.density;
        screenMatrix = new Matrix();
        // Applies the same factor on both axes, so drawing through this matrix keeps aspect ratio.
        screenMatrix.setScale(screenRate, screenRate);
        LogUtils.debug((new StringBuilder()).append("current screenRate = ").append(screenRate).toString());
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
