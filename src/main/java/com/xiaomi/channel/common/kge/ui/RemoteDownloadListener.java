/*
 * Tracks one song's download and mirrors its outcome in a list row whose views are passed in. Each
 * outcome callback posts a runnable (ShowFailedState, ShowReadyState or ShowTimeoutState) to the
 * UI thread that reads these fields and resets the row. The first progress report posts
 * StartPlaybackRunnable to fetch lyrics when none are stored. No runnable is posted once the host
 * activity is finishing.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

class RemoteDownloadListener implements ProgressListener {

    final SongListPageAdapter adapter;
    final TextView stateText;
    final TextView progressText;
    final TextView errorText;
    final View errorRow;
    final ImageView iconView;
    final View retryView;
    final View downloadView;
    final Accompany song;

    /**
     * Set on the first progress callback so the lyric check runs at most once per listener.
     */
    private boolean started;

    RemoteDownloadListener(SongListPageAdapter adapter, TextView stateText, TextView progressText,
                           TextView errorText, View errorRow, ImageView iconView, View retryView, View downloadView,
                           Accompany song) {
        super();
        this.adapter = adapter;
        this.stateText = stateText;
        this.progressText = progressText;
        this.errorText = errorText;
        this.errorRow = errorRow;
        this.iconView = iconView;
        this.retryView = retryView;
        this.downloadView = downloadView;
        this.song = song;
        started = false;
    }

    @Override
    public void onInterrupted() {
        // Listeners are notified even while the activity is finishing; only the row update depends
        // on that check.
        AccompanyDownloadManager.notifyListeners();
        if (!adapter.host.activity.isFinishing()) {
            adapter.host.activity.runOnUiThread(new ShowFailedState(this));
        }
    }

    @Override
    public void onProgress(long loaded, long contentLength) {
        if (!started) {
            started = true;
            if (!MusicStorage.hasLyricFile(song.musicId, song.musicName, song.lrcUrl)) {
                adapter.host.activity.runOnUiThread(new StartPlaybackRunnable(this));
            }
        }
    }

    @Override
    public void onCompleted(String reason) {
        if (!adapter.host.activity.isFinishing()) {
            adapter.host.activity.runOnUiThread(new ShowReadyState(this));
        }
    }

    @Override
    public void onFailed() {
        // The failure is recorded with the download manager before the row shows the timeout
        // message.
        AccompanyDownloadManager.setDownloadFailure();
        if (!adapter.host.activity.isFinishing()) {
            adapter.host.activity.runOnUiThread(new ShowTimeoutState(this));
        }
    }
}
