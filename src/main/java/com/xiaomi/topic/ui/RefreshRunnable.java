/*
 * Rebinds the callback's view to the topic stored in its tag, which cancels and restarts that
 * view's image load through ImageGridAdapter.bindImage.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.Topic;

/**
 * 刷新图片用的Runnable。
 */
class RefreshRunnable implements Runnable {

    final ImageGridLoadCallback holder;

    RefreshRunnable(ImageGridLoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.adapter.bindImage(holder.displayView, (Topic) holder.displayView.getTag());
    }
}
