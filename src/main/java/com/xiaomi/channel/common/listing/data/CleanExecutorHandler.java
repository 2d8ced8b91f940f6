/*
 * Rejection handler that only logs the refused task, so a saturated pool drops it instead of
 * throwing RejectedExecutionException.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import com.xiaomi.channel.common.utils.LogUtils;

class CleanExecutorHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogUtils.info("cache clean rejected: " + r);
    }
}
