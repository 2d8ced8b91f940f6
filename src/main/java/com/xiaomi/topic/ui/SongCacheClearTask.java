/*
 * Clears cached songs off the main thread behind an indeterminate, non-cancelable progress dialog.
 * The background step clears KgeManager's cache and then deletes the audio directory tree through
 * the dialog. The post step dismisses the progress, shows a completion toast and refreshes the
 * preferences screen with FLUSH_SONG.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

/**
 * AsyncTask for clearing song cache in background
 */
class SongCacheClearTask extends AsyncTask<Void, Void, Void> {
    private final ClearSongCacheDialog dialog;
    /**
     * Assigned in onPreExecute, which runs on the main thread before the background step, and
     * dismissed in onSongCacheCleared.
     */
    ProgressDialog progressDialog;

    SongCacheClearTask(ClearSongCacheDialog dialog) {
        this.dialog = dialog;
    }

    protected Void clearSongCache(Void... voids) {
        KgeManager.clearCache();
        this.dialog.deleteRecursively(new File(XMTopicApplication.audioDir));
        return null;
    }

    protected void onSongCacheCleared(Void aVoid) {
        this.progressDialog.dismiss();
        Toast.makeText(this.dialog.getContext(), R.string.end_clear_song, Toast.LENGTH_SHORT).show();
        this.dialog.preferencesActivity.refresh(RefreshMode.FLUSH_SONG);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return clearSongCache(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onSongCacheCleared(aVoid);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.dialog.getContext(), null, this.dialog.getContext().getResources().getString(R.string.doing_clear_song), true, false);
    }
}
