/*
 * Starts a follow request for the page's user on click, passing a FollowTaskCallback so the
 * request's progress updates this activity.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.FollowUserTask;

/**
 * 关注按钮点击监听。
 */
class FollowToggleClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;

    FollowToggleClickListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	// uuid must be numeric; otherwise parseLong throws before any task is created.
    	new FollowUserTask(activity, Long.parseLong(activity.uuid), new FollowTaskCallback(this)).execute(new Void[0]);
    }
    
}
