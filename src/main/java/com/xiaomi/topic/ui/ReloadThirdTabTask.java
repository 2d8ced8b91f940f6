/*
 * Runnable that deletes cached notices by NoticeActivity's systemDeleteTypes, the same set the
 * bottom pull refresh clears and fetches.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class ReloadThirdTabTask implements Runnable {
    final NoticeActivity activity;

    ReloadThirdTabTask(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void run() {
        DbAccessor.deleteNotices(this.activity.systemDeleteTypes);
    }
}
