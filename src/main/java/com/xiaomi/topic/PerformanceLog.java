/*
 * Logs the JVM's memory figures under a tag, either at once or five seconds later via a task
 * posted to the main-thread handler; the static flag is only cleared by stopDaemonLog.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.utils.LogUtils;

public class PerformanceLog {

    private static boolean daemonRunning = false;

    public static void stopDaemonLog() {
        LogUtils.debug("stopDaemonLog");
        daemonRunning = false;
    }

    public static void logPerformanceLater(String tag) {
        // The delay is 5000 ms, passed on to postDelayed.
        postLogDelayed(tag, 5000);
    }

    private static void postLogDelayed(String tag, int delay) {
        Runnable task = new PerformanceLogTask(tag);
        // The task runs on the main handler's thread, so logPerformance executes there rather than
        // on the caller's thread.
        XMTopicApplication.getMainHandler().postDelayed(task, delay);
    }

    static void logPerformance(String tag) {
        // Writes "performance_<tag>:max,total,free" with each value in bytes as reported by
        // Runtime.
        LogUtils.debug("performance_" + tag + ":" + Runtime.getRuntime().maxMemory() + "," + Runtime.getRuntime().totalMemory() + ","
                + Runtime.getRuntime().freeMemory());
    }

}
