/*
 * Dialog button handler that reports the post creator's userId, with the activity's selectedItem,
 * read at click time, as the report choice.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class PostFloorReportListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    PostFloorReportListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.submitReportAsync(this.activity.post.creator.userId, this.activity.selectedItem);
    }
}
