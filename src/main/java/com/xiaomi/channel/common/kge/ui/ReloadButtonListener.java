/*
 * Handles a click by calling the activity's toggleAccEffect and does nothing else.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class ReloadButtonListener implements View.OnClickListener {
    final KMusicActivity activity;

    ReloadButtonListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleAccEffect();
    }
}
