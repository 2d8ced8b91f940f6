package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.kge.PlayState;

/**
 * when user clicks the play button on the kge playing panel, we should play or pause the recording.
 *
 */
class PlayToggleClickListener implements View.OnClickListener {
    final SongPublishActivity activity;

    PlayToggleClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only Started pauses; every other state, paused or stopped, goes to togglePlayback.
        if (activity.player.getStatus() == PlayState.Started) {
            activity.pausePlayback();
        } else {
            activity.togglePlayback();
        }
    }
}
