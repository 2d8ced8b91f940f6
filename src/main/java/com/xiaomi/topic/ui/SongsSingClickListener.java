/*
 * On click, records the "and_song_singbtn" stat event through StatLogger, then calls chooseSong on
 * the activity's resultHandler.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class SongsSingClickListener implements View.OnClickListener {
    final MibaSongsTabActivity activity;

    SongsSingClickListener(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(activity.getApplicationContext(),
                "and_song_singbtn");
        activity.resultHandler.chooseSong();
    }
}
