/*
 * One click handler drives the edit toggle of the bar info screen, reading and changing state only
 * through the activity's editing flag and its enter and exit methods.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.TopicInfo;

/**
 * 编辑模式切换点击监听。
 */
class BarInfoEditClickListener implements View.OnClickListener {
    
    final BarInfoActivity activity;
    
    BarInfoEditClickListener(BarInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The first click enters edit mode. The next click leaves it, then uploads the current
        // topic with UpdateBarAvatarTask.
        if (!activity.editing) {
            activity.enterEditMode();
        } else {
            activity.exitEditMode();
            // The task receives the topic object itself, after exitEditMode has run.
            new UpdateBarAvatarTask(activity).execute(new TopicInfo[] { activity.topic });
        }
    }
}
