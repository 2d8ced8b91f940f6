/*
 * Turns MusicControl callbacks into UI: a blocking loading dialog while buffering, a save-progress
 * dialog from prepare start to prepare finish, failure toasts for the -7 code, and, on resume, a
 * hand-off to SongPublishActivity. Dialog references are kept in fields shared with
 * CancelProgressDialog and ExitClickListener, which read and clear progressDialog and alertDialog.
 * Callbacks with empty bodies have no effect.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.MediaState;
import com.xiaomi.kge.MusicControl;
import com.xiaomi.kge.MusicControlListenerExt;

import java.io.IOException;

class PlayerStateListener implements MusicControlListenerExt {
    final KMusicActivity activity;
    /**
     * Created in each onBufferingStarted and cleared by onBufferingStopped.
     */
    private ProgressDialog loadingDialog;
    /**
     * Save-progress dialog; ExitClickListener also dismisses it and sets it to null.
     */
    ProgressDialog progressDialog;
    /**
     * Back-key confirmation set by CancelProgressDialog and dismissed in onResume.
     */
    AlertDialog alertDialog;
    /**
     * Fallback end time for the publish screen, taken from getCurrentIndex in onSeekChanged.
     */
    private int duration;

    PlayerStateListener(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void onConnected(MusicControl musicControl) {
    }

    @Override
    public void onPreparePaused(MusicControl musicControl) {
    }

    @Override
    public void onPositionChanged(MusicControl musicControl, int n) {
        // Only the value -7 produces a toast; any other position value is ignored.
        if(n == -7) {
            Toast.makeText(this.activity, StringIds.play_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVolumeChanged(MusicControl musicControl) {
    }

    @Override
    public void onReset(MusicControl musicControl) {
    }

    @Override
    public void onDestroy(MusicControl musicControl) {
    }

    @Override
    public void onRelease(MusicControl musicControl) {
    }

    @Override
    public void onLoopChanged(MusicControl musicControl, boolean b) {
    }

    @Override
    public void onQueueChanged(MusicControl musicControl) {
    }

    @Override
    public void onTrackChanged(MusicControl musicControl, boolean flag, int err) {
        if(err == -7) {
            Toast.makeText(this.activity, StringIds.play_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStopped(MusicControl musicControl) {
    }

    @Override
    public void onBufferingStarted(com.xiaomi.kge.MusicControl musicControl) {
        this.loadingDialog = new ProgressDialog(this.activity.context);
        this.loadingDialog.setMessage(this.activity.context.getString(StringIds.processing));
        this.loadingDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close this dialog, so only
        // onBufferingStopped removes it.
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

    @Override
    public void onBufferingStopped(com.xiaomi.kge.MusicControl musicControl) {
        // Tolerates a stop that has no matching start.
        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void onSeekChanged(com.xiaomi.kge.MusicControl musicControl) {
        this.duration = musicControl.getCurrentIndex();
    }

    @Override
    public void onSpeedChanged(com.xiaomi.kge.MusicControl musicControl) {
        // Progress moves only while the control reports paused and the dialog is on screen.
        if(musicControl.isPaused() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setProgress(musicControl.getTrackCount());
        }
    }

    @Override
    public void onPrepareStarted(com.xiaomi.kge.MusicControl musicControl) {
        MediaState state = musicControl.getState();
        // In any other state the dialog is left untouched.
        if(state == MediaState.PlayingCompleted || state == MediaState.PlayingStoped) {
            // A dialog that is already showing is reused, so repeated start callbacks update one
            // dialog instead of stacking copies.
            if(this.progressDialog == null || !this.progressDialog.isShowing()) {
                this.progressDialog = new CancelProgressDialog(this, this.activity.context);
                // Non-cancelable makes the default back handling do nothing, which leaves
                // CancelProgressDialog's confirmation prompt as the only response to back.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setTitle(StringIds.save_progress_title);
                this.progressDialog.setProgressStyle(1);
            }

            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setProgress(musicControl.getTrackCount());
            this.progressDialog.show();
        }
    }

    @Override
    public void onPrepareFinished(com.xiaomi.kge.MusicControl musicControl) {
        // Nulling the field here makes the next onPrepareStarted build a fresh dialog.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onResume(MusicControl musicControl) {
        // Leftover dialogs are closed before the screen switches.
        if(this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        this.activity.bindCallbacks();
        Intent intent = new Intent(this.activity.context, SongPublishActivity.class);
        intent.putExtra("extra_encoded_filepath", this.activity.kgeSavedPath);
        intent.putExtra("extra_accompany_id", String.valueOf(this.activity.musicId));
        intent.putExtra("extra_song_type", this.activity.musicKType);
        // The start time is fixed at 0; only the end time varies.
        intent.putExtra("extra_start_time", 0);
        intent.putExtra("extra_background", this.activity.bgResId);
        // prefer the real length of the encoded file when it can be read
        int end = this.duration;
        // The player stays null until it is constructed, so the finally block releases only a
        // player that exists.
        MediaPlayer player = null;

        try {
            player = new MediaPlayer();
            player.setDataSource(this.activity.kgeSavedPath);
            player.prepare();
            // getDuration replaces the fallback only when prepare succeeds; on IOException, end
            // keeps the value from onSeekChanged.
            end = player.getDuration();
        }
        catch(IOException e) {
            LogUtils.error(e);
        } finally {
            if(player != null) {
                // Releasing in finally frees the player on both success and failure.
                player.release();
            }
        }

        intent.putExtra("extra_end_time", end);
        intent.putExtra("extra_can_re_sing", true);
        intent.putExtra("extra_can_save", true);
        intent.putExtra("extra_can_delete", true);
        this.activity.startActivityForResult(intent, SongPublishActivity.requestCode);
        try {
            // Called after the publish screen is started; a RemoteException is only logged and the
            // screen stays launched.
            this.activity.player.playPrevious();
        }
        catch(RemoteException e) {
            LogUtils.error(e);
        }

    }

}
