/*
 * Handles a click by calling toggleAccEffect on the activity, the same way ReloadButtonListener
 * does.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final KMusicActivity activity;

    ReloadClickListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleAccEffect();
    }
}
