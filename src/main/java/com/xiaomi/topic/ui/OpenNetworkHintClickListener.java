/*
 * Opens NetworkProblemHintActivity from NoticeActivity when the attached view is tapped.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class OpenNetworkHintClickListener implements View.OnClickListener {
    final NoticeActivity activity;

    OpenNetworkHintClickListener(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, NetworkProblemHintActivity.class));
    }
}
