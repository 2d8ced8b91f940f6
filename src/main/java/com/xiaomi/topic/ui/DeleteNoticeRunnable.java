/*
 * Deletes one cached notice; the item's startTime carries the notice row id, which
 * NoticeCursorAdapter stores there when binding the row.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class DeleteNoticeRunnable implements Runnable {
    final StopAudioOnClickListener listener;

    DeleteNoticeRunnable(StopAudioOnClickListener stopAudioOnClickListener) {
        this.listener = stopAudioOnClickListener;
    }

    @Override
    public void run() {
        DbAccessor.deleteNotice(this.listener.item.startTime);
    }
}
