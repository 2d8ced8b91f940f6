/*
 * Installs a process-wide default uncaught-exception handler and turns a throwable into a logged
 * stack trace that is also sent to an IKMusicServiceCrashMonitor.
 */
package com.xiaomi.kge;

import android.os.RemoteException;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter
{
    private static boolean enabled = false;

    /**
     * Turns reporting on. When a CrashHandler is already the default, only its monitor is
     * replaced, so repeated calls do not stack handlers; otherwise the existing default is wrapped
     * so it still runs after the report.
     */
    public static void install(IKMusicServiceCrashMonitor monitor)
    {
        enabled = true;
        Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();
        if ((existingHandler instanceof CrashHandler))
        {
            CrashHandler crashHandler = (CrashHandler)existingHandler;
            crashHandler.setListener(monitor);
        }
        else
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(existingHandler, monitor));
        }
    }

    public static void reportCrash(Thread paramThread, Throwable paramThrowable, IKMusicServiceCrashMonitor monitor)
    {
        reportCrash(paramThread, paramThrowable, 0, null, monitor);
    }

    public static void reportCrash(Thread paramThread, Throwable paramThrowable, int paramInt, String paramString, IKMusicServiceCrashMonitor monitor)
    {
        // Until install has run, reports are dropped silently.
        if (!enabled)
        {
            return;
        }
        if (paramThrowable == null)
        {
            throw new IllegalArgumentException("the throwable is null.");
        }
        StackTraceElement[] stackTrace = paramThrowable.getStackTrace();
        // Throwables without stack frames are neither logged nor forwarded.
        if (stackTrace == null || stackTrace.length == 0)
        {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        paramThrowable.printStackTrace(new PrintWriter(stringWriter));
        String throwableStr = stringWriter.toString();
        LogUtils.error("fatal exception: " + throwableStr);
        if (monitor != null)
        {
            // A RemoteException from the monitor is caught and dropped, so CrashHandler still goes
            // on to the previous handler.
            try
            {
                monitor.onCrash(throwableStr);
            }
            catch (RemoteException localRemoteException)
            {

            }
        }
    }
}
