/*
 * Reports the outcome of a lyrics download. Any progress dialog that is showing is closed first; a
 * success then loads the LyricTrack into wordsView, and a failure does nothing more.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.lyrics.PlaybackListener;

class DownloadResultListener implements PlaybackListener {
    final KMusicActivity activity;
    private final ProgressDialog dialog;
    final LyricTrack task;

    DownloadResultListener(KMusicActivity kMusicActivity, ProgressDialog dialog, LyricTrack lyricTrack) {
        super();
        this.activity = kMusicActivity;
        this.dialog = dialog;
        this.task = lyricTrack;
    }

    @Override
    public void onPlaybackChanged(long l, boolean isPlaying, boolean isPaused) {
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // A paused callback only closes the dialog; otherwise isPlaying selects success or
        // failure. Toasts appear only when a dialog was given, so a null dialog makes the load
        // silent.
        if(!isPaused) {
            if(isPlaying) {
                this.activity.wordsView.loadLyrics(this.task, true);
                if(this.dialog != null) {
                    Toast.makeText(this.activity, StringIds.download_success, Toast.LENGTH_SHORT).show();
                }
            } else {
                if(this.dialog != null) {
                    Toast.makeText(this.activity, StringIds.download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
