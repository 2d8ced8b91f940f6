/*
 * Finishes the grid activity, then resets the shared recording state, which clears its frames and
 * stops the frame encoder.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final GIFManagementGridActivity activity;

    FinishClickListener(GIFManagementGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.state.reset();
    }
}
