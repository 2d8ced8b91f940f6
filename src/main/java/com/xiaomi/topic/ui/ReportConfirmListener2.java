package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class ReportConfirmListener2 implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    ReportConfirmListener2(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same action as ReportConfirmListener, with the reason read from selectedItem at click
        // time.
        this.activity.sendPostAction(this.activity.post, this.activity.selectedItem);
    }
}
