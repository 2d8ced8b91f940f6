/*
 * Relays one accompaniment download's callbacks to the list-row views of a MusicCursorAdapter.
 * Each callback builds a Runnable from this listener and posts it to the owner activity with
 * runOnUiThread, so view changes are always made in posted runnables, never in the callback
 * itself. The runnables read the views and song through these package-visible fields, which are
 * set once in the constructor. The finished flag is the only mutable state and guards a one-time
 * lyric check on the first progress event.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

/**
 * Progress callbacks for one accompaniment download. UI changes are posted with runOnUiThread, and
 * only while the activity is alive and not finishing.
 */
class SongDownloadProgressListener implements ProgressListener {
    final View view;
    final MusicCursorAdapter owner;
    final Accompany song;
    /**
     * Set by the first onProgress call and never reset, so one instance serves exactly one
     * download.
     */
    private boolean finished;
    final TextView progressText;
    final TextView titleText;
    final ProgressBar progressBar;

    SongDownloadProgressListener(MusicCursorAdapter owner, View view, TextView titleText, Accompany song, TextView progressText, ProgressBar progressBar) {
        this.owner = owner;
        this.view = view;
        this.titleText = titleText;
        this.song = song;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.finished = false;
    }

    @Override
    public void onFailed() {
        // The failure is recorded even when the activity is gone.
        AccompanyDownloadManager.setDownloadFailure();
        if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.activity.runOnUiThread(new ResetStateRunnable(this));
        }
    }

    @Override
    public void onCompleted(String reason) {
        // Completion only hides the progress UI. Unlike onFailed, it does not call
        // setDownloadFailure.
        if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.activity.runOnUiThread(new HideProgressRunnable(this));
        }
    }

    @Override
    public void onProgress(long bytesDownloaded, long total) {
        // Logs the song name and byte count on every progress event.
        LogUtils.debug("musicNAME = " + this.song.musicName + " onDownloaded = " + bytesDownloaded);
        // On the first progress event, check once whether the lyric file exists
        if (!this.finished) {
            // The flag is set before the check, so the lyric lookup runs at most once per
            // download.
            this.finished = true;
            if (!MusicStorage.hasLyricFile(this.song.musicId, this.song.musicName, this.song.getLyricsUrl())) {
                this.owner.activity.runOnUiThread(new ReportRunnable(this));
            }
        }
        if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
            // Each event posts its own runnable carrying that event's byte counts, so every update
            // draws the values reported with it.
            this.owner.activity.runOnUiThread(new ProgressUpdateRunnable(this, bytesDownloaded, total));
        }
    }

    @Override
    public void onInterrupted() {
        // Listeners are notified even when the activity is gone.
        AccompanyDownloadManager.notifyListeners();
        if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.activity.runOnUiThread(new ClearTagRunnable(this));
        }
    }
}
