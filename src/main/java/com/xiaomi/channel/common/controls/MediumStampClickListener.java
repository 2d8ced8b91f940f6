/*
 * Clicks pass stamp size 1 to AbstractHandWriteActivity.selectStampSize; the clicked view is
 * ignored, so one instance can serve several views.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class MediumStampClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    MediumStampClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectStampSize(1);
    }
}
