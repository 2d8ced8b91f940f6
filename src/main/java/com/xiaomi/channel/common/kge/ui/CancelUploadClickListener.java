package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;

/**
 * when user does not want to upload, close the screen with a cancelled result
 *
 */
class CancelUploadClickListener implements View.OnClickListener {
    final UploadCustomAccompanyActivity activity;

    CancelUploadClickListener(UploadCustomAccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is uploaded; the caller gets RESULT_CANCELED and no data intent.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
