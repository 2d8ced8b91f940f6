/*
 * Background job that passes the activity's selectedIds to DbAccessor.touchBuddies; it reads the
 * set when it runs, not when it is constructed.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

/**
 * Runnable for refreshing buddy cache in background
 */
class BuddyCacheRefresher implements Runnable {
    private final BuddySelectActivity activity;

    BuddyCacheRefresher(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DbAccessor.touchBuddies(this.activity.selectedIds);
    }
}
