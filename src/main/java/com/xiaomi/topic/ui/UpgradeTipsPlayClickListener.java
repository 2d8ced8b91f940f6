/*
 * Play-button handler for the upgrade tips screen. It sends the checked states of loginOneBox and
 * loginTwoBox to XMTopicApplication.submitShareUpdate, then finishes the activity. The adapter's
 * last page must already have assigned both boxes.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.XMTopicApplication;

class UpgradeTipsPlayClickListener implements View.OnClickListener {
    final UpgradeTipsPagerAdapter adapter;

    UpgradeTipsPlayClickListener(UpgradeTipsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        XMTopicApplication.submitShareUpdate(this.adapter.activity.loginOneBox.isChecked(), this.adapter.activity.loginTwoBox.isChecked());
        this.adapter.activity.finish();
    }
}
