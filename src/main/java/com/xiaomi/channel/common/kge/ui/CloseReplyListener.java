/*
 * Sends the close click to the activity's onBackPressed, so closing follows the activity's own
 * back handling.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * The close button leaves the upload screen as back does, with RESULT_CANCELED.
 */
class CloseReplyListener implements View.OnClickListener {
    final UploadCustomAccompanyActivity activity;

    CloseReplyListener(UploadCustomAccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
