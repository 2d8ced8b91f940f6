/*
 * Handles the restart button: it reports a restart event, makes the start button unclickable,
 * cancels the current session with true, then restarts through restartAfterLrcEdit.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class RestartClickListener implements View.OnClickListener {
    final KMusicActivity activity;

    RestartClickListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KgeManager.getCallback().onUpdate(activity.context,
                "and_kge_acc_restart");

        activity.startButton.setClickable(false);
        activity.cancelKMusic(true);
        activity.restartAfterLrcEdit();
    }
}
