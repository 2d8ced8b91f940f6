/*
 * Click handler on the create-topic success screen. It opens the new topic's post list and closes
 * this screen. If either share option is set, it hands the share to XMTopicApplication.execute.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.XMTopicApplication;

class SuccessButtonClickListener implements View.OnClickListener {
    final CreateTopicSuccessActivity activity;
    SuccessButtonClickListener(CreateTopicSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PostListActivity.launch(activity, activity.topic);
        activity.finish();
        if (activity.shareToMiliao || activity.shareToWeibo) {
            XMTopicApplication.execute(new SuccessShareRunnable(this));
        }
    }
}
