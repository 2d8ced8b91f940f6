/*
 * Clicks pass stamp size 2 to AbstractHandWriteActivity.selectStampSize; the sibling listeners
 * pass 1 and 0.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class LargeStampClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    LargeStampClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectStampSize(2);
    }
}
