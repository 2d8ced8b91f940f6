/*
 * TransferListener that, when a transfer completes, posts a NotifyDataSetChangedTask through the
 * controller's activity so the hot songs adapter redraws on the UI thread. Start and progress
 * events are ignored.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.network.TransferListener;

class HotSongsNetworkListener implements TransferListener {

    final HotSongsController owner;

    HotSongsNetworkListener(HotSongsController hotsongscontroller) {
        owner = hotsongscontroller;
    }

    @Override
    public void onComplete(CacheEntry result) {
        owner.activity.runOnUiThread(new NotifyDataSetChangedTask(this));
    }

    @Override
    public void onProgress(long arg0, long arg1) {
    }

    @Override
    public void onStart() {
    }
}
