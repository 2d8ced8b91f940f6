/*
 * Starts an UpgradeCheckTask on each tap, with the adapter's noticeActivity as its context.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.UpgradeCheckTask;

/**
 * Attached to the upgrade tip for unsupported post types. A tap starts an upgrade check.
 */
class UpgradeCheckClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;

    UpgradeCheckClickListener(MessageNoticeAdapter messageNoticeAdapter) {
        this.adapter = messageNoticeAdapter;
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new task, so repeated taps start separate checks.
        new UpgradeCheckTask(this.adapter.noticeActivity).execute(new Void[0]);
    }
}
