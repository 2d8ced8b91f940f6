/*
 * Progress dialog that keeps the default back handling and also cancels the given LyricTrack task
 * on behalf of the activity when the user presses back.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.kge.lyrics.LyricTrack;

class CancelableProgressDialog extends ProgressDialog {
    final KMusicActivity activity;
    final LyricTrack task;

    CancelableProgressDialog(KMusicActivity kMusicActivity, Context context, LyricTrack lyricTrack) {
        super(context);
        this.activity = kMusicActivity;
        this.task = lyricTrack;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.task.cancel(this.activity);
    }
}
