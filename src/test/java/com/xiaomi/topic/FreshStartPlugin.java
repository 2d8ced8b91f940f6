/*
 * Runs as each test's application is set up. It puts back the default uncaught-exception handler
 * read when the class loaded, then waits up to three seconds for AsyncTask's thread pool to have
 * no active or queued tasks.
 */
package com.xiaomi.topic;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the application as a new process would, but all tests share one JVM.
 * - The default uncaught-exception handler is global: the crash handlers that earlier tests'
 *   applications and karaoke services installed (each wrapping the one before) would take later
 *   tests' crashes to those tests' stale screens and settings. A test starts with the JVM's own
 *   handler; its application installs its own as it starts.
 * - An AsyncTask an earlier test left running would post its result into this test's main looper
 *   and run it against that test's stale screen. Its tasks (they end within tens of milliseconds
 *   here) finish first, so Robolectric's looper reset, which comes next, drops their results.
 */
public class FreshStartPlugin implements TestEnvironmentLifecyclePlugin {
    /**
     * Read once when the class loads; every setup puts this same handler back.
     */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        // The cast relies on AsyncTask's pool being a ThreadPoolExecutor, which exposes the active
        // count and the queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 10 ms and gives up after 3000 ms even if tasks remain; an interrupt ends the
        // wait at once.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
