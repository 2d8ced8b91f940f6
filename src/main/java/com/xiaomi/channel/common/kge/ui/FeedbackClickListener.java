/*
 * Logs a feedback event and opens the accompaniment feedback screen for the current song's music
 * id.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class FeedbackClickListener implements View.OnClickListener {
    final SongPublishActivity activity ;

    FeedbackClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KgeManager.getCallback().onUpdate(activity.context, "and_kge_acc_flag");
        Intent intent = new Intent(activity.context, AccompanyFeedBackActivity.class);
        // The id is turned into a String, so the feedback screen must read it as a string extra.
        intent.putExtra("extra_music_id", String.valueOf(activity.songInfo.getMusicId()));
        activity.startActivity(intent);
    }

}
