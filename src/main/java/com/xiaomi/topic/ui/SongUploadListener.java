/*
 * Upload callbacks for one pending song row. Progress is drawn straight into the row's views,
 * while completion, failure, pause and cancel change the controller's list and redraw it. On
 * completion the request leaves the pending list, the post list is refreshed from the top and a
 * toast names the uploaded file.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.PublishRequest;

class SongUploadListener implements UploadListener {
    final PublishSongAdapter adapter;
    final ProgressBar progressBar;
    final TextView reasonText;
    final TextView progressText;
    final PublishRequest request;

    SongUploadListener(PublishSongAdapter adapter2, ProgressBar progressBar, TextView textView, TextView textView2, PublishRequest publishRequest) {
        this.adapter = adapter2;
        this.progressBar = progressBar;
        this.reasonText = textView;
        this.progressText = textView2;
        this.request = publishRequest;
    }

    /**
     * Nothing is drawn at start; the first progress event shows the bar.
     */
    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onStarted(UploadItem uploadItem) {
    }

    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onProgress(UploadItem uploadItem, int i) {
        // Each progress event forces the bar visible and the reason text hidden, replacing a
        // paused or failed look; for example, 57 sets the text to 57% and the bar to 57.
        this.progressBar.setVisibility(View.VISIBLE);
        this.reasonText.setVisibility(View.INVISIBLE);
        this.progressText.setText(i + "%");
        this.progressBar.setProgress(i);
    }

    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onCompleted(UploadItem uploadItem) {
        // Removing before notifying keeps the adapter's count in step with the list.
        this.adapter.owner.posts.remove(this.request);
        this.adapter.owner.adapter.notifyDataSetChanged();
        this.adapter.owner.refreshFromTop();
        // The file name is the last part of the local path, the same as shown on the row.
        Toast.makeText(this.adapter.owner.activity, this.adapter.owner.activity.getResources().getString(R.string.publish_kge_song_status_succeed, MusicStorage.getLastPart(this.request.localFilePath)), Toast.LENGTH_LONG).show();
    }

    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onFailed(UploadItem uploadItem) {
        // Failure and pause are drawn by rebinding all rows, not by touching this row's views.
        this.adapter.owner.adapter.notifyDataSetChanged();
    }

    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onPaused(UploadItem uploadItem) {
        this.adapter.owner.adapter.notifyDataSetChanged();
    }

    @Override // com.xiaomi.channel.common.upload.UploadListener
    public void onCancelled(UploadItem uploadItem) {
        // A cancelled upload is only dropped from the in-memory list. Unlike a confirmed cancel, no
        // stored record is deleted here.
        this.adapter.owner.posts.remove(this.request);
        this.adapter.owner.adapter.notifyDataSetChanged();
    }
}
