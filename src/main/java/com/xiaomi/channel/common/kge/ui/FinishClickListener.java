/*
 * Handles the finish button: it reports a finish event, logs the player's current index, then
 * stops playback through the activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;

class FinishClickListener implements View.OnClickListener {
    final KMusicActivity activity;

    FinishClickListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KgeManager.getCallback().onUpdate(activity.context,
                "and_kge_acc_finish");

        // The index is read before stopPlayback, so the log shows the position at the moment of
        // the click.
        LogUtils.debug("curPosition = " + activity.player.getCurrentIndex());

        activity.stopPlayback();
    }
}
