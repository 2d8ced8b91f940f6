/*
 * Deletes from the notice cache the ids held by the confirming ConfirmDeleteClickListener; it is
 * run through XMTopicApplication.execute.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DbAccessor;

class DeleteAllNoticesRunnable implements Runnable {
    final ConfirmDeleteClickListener listener;

    DeleteAllNoticesRunnable(ConfirmDeleteClickListener confirmDeleteClickListener) {
        this.listener = confirmDeleteClickListener;
    }

    @Override
    public void run() {
        DbAccessor.deleteNotices(this.listener.noticeIds);
    }
}
