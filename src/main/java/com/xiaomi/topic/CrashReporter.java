/*
 * Installs a process-wide uncaught-exception handler and turns each reported throwable into a log
 * line, a stats upload, a preference wipe and a server report. init must run first, because it
 * sets the initialized flag and the shared appContext that every later step reads. handleException
 * and dispatchException lead into sendReport, which builds a TopicApi on appContext. In debug
 * builds, dumpHeap first writes an hprof file when the error is out-of-memory.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.Debug;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter {
    private static Context appContext;
    /**
     * Set by init and never cleared; until then dispatchException ignores every call.
     */
    private static boolean initialized = false;

    /**
     * Built once from XMTopicApplication.appDir when the class loads, so every dump overwrites
     * this one file.
     */
    public static final String dumpPath = XMTopicApplication.appDir + "/dump.hprof";

    public static void init(Context context, boolean replit) {
        initialized = true;
        Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Without replit, an existing CrashHandler is kept and appContext is not updated, even
        // though initialized is still set to true above.
        if (!(exceptionHandler instanceof CrashHandler) || replit) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(replit ? null : exceptionHandler));
            appContext = context;
        }
    }


    public static void handleException(Thread t, Throwable ex) {
        // Always passes type 0 and a null message.
        dispatchException(t, ex, 0, null);
    }


    public static void dispatchException(
        Thread t, Throwable throwable, int type, String message) {

        if (initialized) {
            if (throwable == null) {
                throw new IllegalArgumentException("the throwable is null.");
            }
            // Stats are uploaded before the stack-trace check, so they go out even for a throwable
            // whose trace is empty.
            StatLogger.uploadStatsIfDue(appContext);
            // A throwable with an empty or null trace is neither logged nor reported.
            if (throwable.getStackTrace() != null
                    && throwable.getStackTrace().length != 0) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String stackTrace = sw.toString();
                LogUtils.error("fatal exception: " + stackTrace);
                // Clears the preferences of appContext on every reported crash, before the
                // optional heap dump and the report.
                PreferenceUtils.clear(appContext);

                if (BuildFlags.isDebug){
                    dumpHeap(throwable);
                }
                sendReport(throwable, stackTrace);
            }
        }
    }

    public static void sendReport(Throwable throwable, String stackTrace) {
        // Caps the text at 2000 characters: a 3500-character trace is sent as its first 2000.
        if (stackTrace.length() > 2000) {
            stackTrace = stackTrace.substring(0, 2000);
        }
        TopicApi task = new TopicApi(appContext);
        task.reportException(throwable, stackTrace);
    }

    // true if the throwable or any of its causes is an OutOfMemoryError
    public static boolean isOutOfMemory(Throwable t) {
        boolean isOOM;
        if (t instanceof OutOfMemoryError) {
            isOOM = true;
        } else {
            Throwable cause = t.getCause();
            // Recurses down the cause chain; e.g. a RuntimeException caused by an OutOfMemoryError
            // gives true.
            isOOM = cause != null ? isOutOfMemory(cause) : false;
        }
        return isOOM;
    }

    public static void dumpHeap(Throwable throwable) {
        if (isOutOfMemory(throwable)) {

            try {
                // A failed dump is logged and swallowed, so dispatchException still goes on to
                // sendReport.
                Debug.dumpHprofData(dumpPath);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
