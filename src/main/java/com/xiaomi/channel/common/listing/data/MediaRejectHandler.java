/*
 * Rejection handler for media tasks that only logs the refused Runnable, so the task is dropped
 * and execute returns without throwing.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import com.xiaomi.channel.common.utils.LogUtils;

class MediaRejectHandler implements RejectedExecutionHandler {
    final MediaCache cache;

    MediaRejectHandler(MediaCache cache) {
        this.cache = cache;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogUtils.info("media task rejected: " + r);
    }
}
