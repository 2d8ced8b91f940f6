/*
 * Passes image transfer events to the grid. Start and completion both post a RefreshRunnable built
 * with this callback to the activity's UI thread, which is reached through adapter.host.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;

import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.network.TransferListener;

/**
 * 图片下载监听。
 */
class ImageGridLoadCallback implements TransferListener {

    final ImageGridAdapter adapter;
    final ImageView view;
    /**
     * Starts equal to view, but unlike view it is not final.
     */
    ImageView displayView;

    /**
     * The view is captured once; refreshes rebind whatever topic the view holds when they fire.
     */
    ImageGridLoadCallback(ImageGridAdapter adapter, ImageView imageView) {
    	this.adapter = adapter;
    	view = imageView;
        displayView = view;
    }
    
    /**
     * runOnUiThread runs at once when already on the UI thread and posts otherwise. Progress
     * events are ignored.
     */
    private void refreshOnUi() {
        adapter.host.activity.runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public void onStart() {
        refreshOnUi();
    }

    @Override
    public void onProgress(long transfered, long total) {
    }

    @Override
    public void onComplete(CacheEntry result) {
        refreshOnUi();
    }
}
