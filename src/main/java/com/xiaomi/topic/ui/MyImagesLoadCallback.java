/*
 * Pairs a MyImagesAdapter with one ImageView. On transfer start and completion it posts
 * MyImagesRefreshRunnable, which rebinds currentView from its tag.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;

import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.network.TransferListener;

/**
 * Transfer listener that rebinds the image view when a download starts or completes. Progress
 * updates are ignored.
 */
class MyImagesLoadCallback implements TransferListener{
    final ImageView view;
    /**
     * Starts as view, and the runnable reads this field rather than view when it runs.
     */
    ImageView currentView;
    final MyImagesAdapter parent;

    MyImagesLoadCallback(MyImagesAdapter parent, ImageView view) {
        this.parent = parent;
        this.view = view;

        currentView = this.view;
    }

    private void loadImage() {
        // Posted with runOnUiThread because view changes must happen on the UI thread.
        parent.activity.runOnUiThread(new MyImagesRefreshRunnable(this));
    }

    @Override
    public void onComplete(CacheEntry response) {
        loadImage();
    }

    @Override
    public void onStart() {
        loadImage();
    }

    @Override
    public void onProgress(long current, long total) {
    }
}
