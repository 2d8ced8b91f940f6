package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * hands the click over to the activity's exit confirmation
 *
 */
class PublishActionClickListener implements View.OnClickListener {
    final SongPublishActivity activity;

    PublishActionClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Whether a dialog appears is decided by the activity's confirmExit.
        activity.confirmExit();
    }
}
