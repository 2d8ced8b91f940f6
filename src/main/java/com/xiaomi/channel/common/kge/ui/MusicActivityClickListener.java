/*
 * Click handler that toggles the accompaniment effect through the activity's toggleAccEffect,
 * whichever view was clicked.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class MusicActivityClickListener implements View.OnClickListener {
    private final KMusicActivity activity;

    MusicActivityClickListener(KMusicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleAccEffect();
    }
}
