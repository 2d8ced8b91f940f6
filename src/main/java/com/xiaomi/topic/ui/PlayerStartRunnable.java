/*
 * Runnable that refreshes the post screen's song detail view each time it runs.
 */
package com.xiaomi.topic.ui;

class PlayerStartRunnable implements Runnable {
    final PostDetailActivity activity;

    PlayerStartRunnable(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.songDetailView.refreshDetailView();
    }
}
