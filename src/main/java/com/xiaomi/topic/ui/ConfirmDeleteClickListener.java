/*
 * Confirms deleting a batch of notices: when currentTab is 1 it first stops all voice playback,
 * then hands the cache delete of the given ids to XMTopicApplication.execute.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.XMTopicApplication;

import java.util.ArrayList;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final NoticeActivity activity;

    final ArrayList noticeIds;

    ConfirmDeleteClickListener(NoticeActivity noticeActivity, ArrayList arrayList) {
        this.activity = noticeActivity;
        this.noticeIds = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.currentTab == 1) {
            this.activity.stopAllVoices();
        }
        XMTopicApplication.execute(new DeleteAllNoticesRunnable(this));
    }
}
