/*
 * Transfer listener for one HotImageViewHolder. Start and progress are ignored; completion runs
 * the holder's refreshImage on the UI thread through ImageRefreshRunnable.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.network.TransferListener;

class ImageLoadCallback implements TransferListener {
    final HotImageViewHolder holder;

    ImageLoadCallback(HotImageViewHolder holder) {
        this.holder = holder;
    }

    private void postUpdate() {
        // refreshImage touches views, so it is posted to the UI thread.
        this.holder.owner.activity.runOnUiThread(new ImageRefreshRunnable(this));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long downloadBytes, long totalBytes) {
    }

    @Override
    public void onComplete(CacheEntry result) {
        postUpdate();
    }
}
