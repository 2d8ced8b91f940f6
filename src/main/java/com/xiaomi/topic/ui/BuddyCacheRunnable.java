/*
 * Background job that writes a loaded buddy list to the local store. BuddyListLoader queues it
 * after a successful load, and run passes the result's data to DbAccessor.syncBuddies.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

/**
 * Runnable for caching buddy list data in background
 */
class BuddyCacheRunnable implements Runnable {
    private final BuddyListLoader task;
    private final ApiResult result;

    BuddyCacheRunnable(BuddyListLoader task, ApiResult result) {
        this.task = task;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        DbAccessor.syncBuddies((List<UserProfile>) this.result.data);
    }
}
