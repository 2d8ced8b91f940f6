/*
 * Dialog button handler that sends a post action for the current post, with the activity's
 * selectedItem, read at click time, as the chosen option.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ReportConfirmListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    ReportConfirmListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.sendPostAction(this.activity.post, this.activity.selectedItem);
    }
}
