/*
 * Click handler for an upload row that starts the upload, reusing the row's listener, when the
 * cache manager reports it inactive, and then redraws the list. A click on an upload that is
 * already active does nothing.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.TopicCacheManager;

class SongItemClickListener implements View.OnClickListener {

    final PublishSongAdapter adapter;
    final PublishRequest song;
    final UploadListener uploadListener;

    SongItemClickListener(PublishSongAdapter publishSongAdapter, PublishRequest publishRequest, UploadListener uploadListener2) {
        this.adapter = publishSongAdapter;
        this.song = publishRequest;
        this.uploadListener = uploadListener2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!TopicCacheManager.getInstance().isActive(this.song)) {
            TopicCacheManager.getInstance().startTask(this.song, this.uploadListener, false);
            // Redrawing rebinds the row against the task's new state.
            this.adapter.owner.adapter.notifyDataSetChanged();
        }
    }
}
