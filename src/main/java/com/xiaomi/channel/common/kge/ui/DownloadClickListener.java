/*
 * Starts a download task for a track when its view is clicked, sends progress to the listener
 * given at construction, and then refreshes the list.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyItem;
import com.xiaomi.channel.common.listing.data.KgeFileManager;
import com.xiaomi.channel.common.upload.UploadListener;

class DownloadClickListener implements View.OnClickListener {

    final SongListPageAdapter adapter;
    final UploadListener progressListener;
    final AccompanyItem track;

    DownloadClickListener(SongListPageAdapter adapter, AccompanyItem track,
                          UploadListener progressListener) {
        super();
        this.adapter = adapter;
        this.track = track;
        this.progressListener = progressListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks on a track whose task is already active are ignored here, so repeated clicks do
        // not call startTask again.
        if (!KgeFileManager.getInstance().isActive(track)) {
            KgeFileManager.getInstance()
                    .startTask(track, progressListener, false);
            adapter.host.adapter.notifyDataSetChanged();
        }
    }
}
