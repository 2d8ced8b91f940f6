/*
 * Starts an AsyncTask on the parallel thread pool where the platform allows it. exe and execute
 * simply forward to executeAsync, while exeSerialAsync always uses the serial executor.
 */
package com.xiaomi.channel.common.utils;

import android.os.AsyncTask;
import android.os.Build;

public abstract class AsyncTaskUtils {

    public static void executeAsync(AsyncTask asyncTask, Object... params) {
        // executeOnExecutor exists from API level 11 on; earlier releases fall back to plain
        // execute.
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    public static void exe(AsyncTask asyncTask, Object... params) {
        executeAsync(asyncTask, params);
    }

    public static void execute(AsyncTask asyncTask, Object... params) {
        executeAsync(asyncTask, params);
    }

    public static void exeSerialAsync(AsyncTask asyncTask, Object... params) {
        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
