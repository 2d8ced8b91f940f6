/*
 * Handles the back button: it reports a back event through KgeManager's callback with the
 * activity's context, then asks the activity to show its exit dialog.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class BackClickListener implements View.OnClickListener {
    final KMusicActivity activity;

    BackClickListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KgeManager.getCallback().onUpdate(activity.context,
                "and_kge_acc_back");
        activity.showExitDialog();
    }
}
