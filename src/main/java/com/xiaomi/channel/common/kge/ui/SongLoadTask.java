/*
 * Resolves the activity's musicInfo to an Accompany through MediaCache on a background thread,
 * then, on the UI thread, either starts playback or closes the activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.kge.lyrics.Accompany;

class SongLoadTask extends AsyncTask<Void, Object, Accompany> {
    final KMusicActivity activity;
    final ProgressDialog dialog;

    SongLoadTask(KMusicActivity kMusicActivity, ProgressDialog progressDialog) {
        super();
        this.activity = kMusicActivity;
        this.dialog = progressDialog;
    }

    @Override
    protected Accompany doInBackground(Void... voids) {
        return MediaCache.getInstance().cacheItem(this.activity.musicInfo);
    }

    @Override
    protected void onPostExecute(Accompany accompany) {
        super.onPostExecute(accompany);
        // Cleared before branching, so the activity no longer holds a finished task on either
        // path.
        this.activity.prepareTask = null;
        // A hit sets musicId and starts playback. A miss closes the activity with RESULT_CANCELED.
        if(accompany != null) {
            this.activity.musicId = accompany.musicId;
            // Playback starts before the dialog is dismissed; on a miss, the dialog is dismissed
            // before setResult and finish.
            this.activity.beginPlayback();
            this.dialog.dismiss();
        } else {
            this.dialog.dismiss();
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        }
    }

}
