/*
 * Runnable that asks the post detail screen to update its attachment view, passing true.
 */
package com.xiaomi.topic.ui;

class DelayedShowRunnable implements Runnable {
    final PostDetailActivity activity;

    DelayedShowRunnable(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateAttachmentView(true);
    }
}
