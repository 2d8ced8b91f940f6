/*
 * Handles the edit button: it reports an edit event through KgeManager's callback, then opens the
 * activity's more menu anchored on its lyric edit button.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class EditClickListener implements View.OnClickListener {
    final KMusicActivity activity;

    EditClickListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KgeManager.getCallback().onUpdate(activity.context,
                "and_kge_acc_edit");
        activity.showMoreMenu(activity.lrcEditButton);
    }
}
