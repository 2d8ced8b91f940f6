/*
 * Runs QueueTask instances one at a time, in submission order, on a single worker thread named
 * "TaskQueue". The daemon flag decides whether that thread keeps the process alive.
 */
package com.xiaomi.channel.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskQueue {
    private final ExecutorService executor;

    public TaskQueue(final boolean daemon) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskQueue");
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }

    public void enqueue(QueueTask task) {
        // Returns at once; the task runs later on the worker thread, after all earlier tasks.
        executor.execute(task);
    }
}
