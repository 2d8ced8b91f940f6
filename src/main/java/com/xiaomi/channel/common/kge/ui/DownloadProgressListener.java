/*
 * A per-row download listener built by MusicCursorAdapter that holds the row's views and Accompany
 * record and turns download events into UI work. Interruption, completion and failure each check
 * that the adapter's activity exists and is not finishing, then post a runnable through
 * runOnUiThread. Interruption and failure also update AccompanyDownloadManager's shared state
 * before that check.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

class DownloadProgressListener implements ProgressListener {
    final Accompany accompany;
    final MusicCursorAdapter owner;
    final View downloadView;
    final ImageView iconView;
    final View pauseView;
    final View stopView;
    final TextView progressText;
    final TextView sizeText;
    final TextView titleText;
    /**
     * Starts false and is never reset, so it flips only once for each listener instance.
     */
    private boolean notified;

    /**
     * The arguments map in order to the title, progress and size texts, then the download view,
     * icon, pause view and stop view, and last the record.
     */
    DownloadProgressListener(MusicCursorAdapter musicCursorAdapter,
            TextView textView1, TextView textView2, TextView textView3,
            View view1, ImageView imageView, View view2, View view3,
            Accompany record) {
        this.owner = musicCursorAdapter;
        this.titleText = textView1;
        this.progressText = textView2;
        this.sizeText = textView3;
        this.downloadView = view1;
        this.iconView = imageView;
        this.pauseView = view2;
        this.stopView = view3;
        this.accompany = record;
        this.notified = false;
    }

    @Override
    public void onInterrupted() {
        // Listeners are notified before the activity check, so they hear about the interruption even when
        // the activity is gone.
        AccompanyDownloadManager.notifyListeners();
        if ((owner.activity == null) || (owner.activity.isFinishing()))
            return;

        owner.activity.runOnUiThread(new EmptyStateUpdater(this));
    }

    @Override
    public void onProgress(long paramLong1, long paramLong2) {
        // Only the first progress report checks for the lyric file.
        if (!this.notified) {
            this.notified = true;
            // PlaybackRunnable is posted only when no lyric file exists for the record's id, name
            // and lyrics URL.
            if (!MusicStorage.hasLyricFile(accompany.musicId,
                    accompany.musicName, accompany.getLyricsUrl()))
                owner.activity.runOnUiThread(new PlaybackRunnable(this));
        }
    }

    @Override
    public void onCompleted(String paramString) {
        if ((owner.activity == null) || (owner.activity.isFinishing())) {
            return;
        }
        // Unlike onFailed, completion does not set the global failure flag.
        owner.activity.runOnUiThread(new UpdateViewVisibilityRunnable(this));
    }

    @Override
    public void onFailed() {
        // The failure flag is set even when the activity is gone; MusicListPanel.onResume clears
        // it.
        AccompanyDownloadManager.setDownloadFailure();
        if ((owner.activity == null) || (owner.activity.isFinishing()))
            return;

        owner.activity.runOnUiThread(new RefreshStateTask(this));
    }
}
