/*
 * Clicks pass stamp size 0 to AbstractHandWriteActivity.selectStampSize, the lowest index the
 * three size listeners use.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class SmallStampClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    SmallStampClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectStampSize(0);
    }
}
