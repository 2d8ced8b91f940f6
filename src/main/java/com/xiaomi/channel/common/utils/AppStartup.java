/*
 * Sets the log level once at startup: 0 for debug or loggable builds, otherwise 2.
 */
package com.xiaomi.channel.common.utils;

import com.xiaomi.channel.BuildFlags;

public class AppStartup {
    public static void init() {
        LogUtils.setLogLevel(BuildFlags.isDebug || BuildFlags.isLogable ? 0 : 2);
    }
}
