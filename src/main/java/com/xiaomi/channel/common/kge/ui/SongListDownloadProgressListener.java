/*
 * Updates one download row of SongListPageAdapter as its task reports events. Progress events draw
 * into the row's own bar and texts. Completion, failure, pause and cancellation reach back through
 * adapter.host to change the shared items list and redraw the whole list. bindDownloadView creates
 * one listener per bind and passes it to resumeTask, so the views held here belong to the row as
 * it was last bound.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyItem;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;

/**
 * Progress listener for one download row. It holds that row's views and redraws them as the
 * download advances.
 */
class SongListDownloadProgressListener implements UploadListener {

    final SongListPageAdapter adapter;
    final ProgressBar progressBar;
    final TextView statusText;
    final TextView percentText;
    final AccompanyItem track;

    SongListDownloadProgressListener(SongListPageAdapter adapter, ProgressBar bar, TextView statusText, TextView percentText, AccompanyItem track) {
        super();
        this.adapter = adapter;
        progressBar = bar;
        this.statusText = statusText;
        this.percentText = percentText;
        this.track = track;
    }

    @Override
    public void onStarted(UploadItem item1) {
    }

    @Override
    public void onProgress(UploadItem item1, int i) {
        // Every progress event forces the bar visible and the state text hidden, overriding the
        // state bindDownloadView chose.
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        // The percent value is shown as received, for example 42 becomes "42%".
        percentText.setText(String.valueOf(i) + "%");
        progressBar.setProgress(i);
    }

    @Override
    public void onCompleted(UploadItem item1) {
        // A finished download leaves the download section of the list, then a toast names the
        // track.
        adapter.host.items.remove(track);
        adapter.host.adapter.notifyDataSetChanged();
        String msg = adapter.host.activity.getResources().getString(StringIds.downloadDoneToast,
                                                                    new Object[]{ track.musicName });
        Toast.makeText(adapter.host.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(UploadItem item1) {
        // Failure keeps the track in items. Only a redraw and a toast follow, and the redraw lets
        // bindDownloadView reread the record's state.
        adapter.host.adapter.notifyDataSetChanged();
        String msg = adapter.host.activity.getResources().getString(StringIds.downloadPausedToast,
                                                                    new Object[]{ track.musicName });
        Toast.makeText(adapter.host.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaused(UploadItem item1) {
        // Pause only redraws, and the row's look then comes from the record's state when it is
        // bound again.
        adapter.host.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(UploadItem item) {
        // A cancelled download is also removed from the list, but unlike completion, no toast is
        // shown.
        adapter.host.items.remove(track);
        adapter.host.adapter.notifyDataSetChanged();
    }

}
