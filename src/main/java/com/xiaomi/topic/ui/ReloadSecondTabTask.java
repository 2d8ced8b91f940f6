/*
 * Runnable that deletes cached notices by NoticeActivity's messageDeleteTypes; nothing is fetched
 * again here.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class ReloadSecondTabTask implements Runnable {
    final NoticeActivity activity;

    ReloadSecondTabTask(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void run() {
        DbAccessor.deleteNotices(this.activity.messageDeleteTypes);
    }
}
