/*
 * Runnable that deletes cached notices by NoticeActivity's friendDeleteTypes, the same set the top
 * pull refresh clears and fetches.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class ReloadFirstTabTask implements Runnable {
    final NoticeActivity activity;

    ReloadFirstTabTask(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void run() {
        DbAccessor.deleteNotices(this.activity.friendDeleteTypes);
    }
}
