/*
 * Hides the publish screen's action and status views when any message arrives. The message's
 * contents are not read.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideAnimationHandler extends Handler {
    final SongPublishActivity activity;

    HideAnimationHandler(SongPublishActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both views share one fade animation and are set to GONE right after it starts.
        activity.actionView.startAnimation(activity.fadeAnimation);
        activity.statusView.startAnimation(activity.fadeAnimation);
        activity.actionView.setVisibility(View.GONE);
        activity.statusView.setVisibility(View.GONE);

        super.handleMessage(msg);
    }
}
