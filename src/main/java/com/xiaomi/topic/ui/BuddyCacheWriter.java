/*
 * Runnable that writes a fetched friend list into the local database. The result's data must be a
 * List, as the cast requires.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class BuddyCacheWriter implements Runnable {
    final BuddyFetchTask fetchTask;
    final ApiResult result;

    BuddyCacheWriter(BuddyFetchTask fetchTask, ApiResult result) {
        this.fetchTask = fetchTask;
        this.result = result;
    }

    @Override
    public void run() {
        DbAccessor.syncBuddies((List) this.result.data);
    }
}
