/*
 * Handles the picture button. It logs a stat event and then, only if the activity allows posting,
 * starts image picking and closes the operation area.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class PicButtonClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    PicButtonClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(activity,
                "and_bar_button_pic");
        // The stat is logged before this check, so refused taps are counted as well.
        if (!activity.canPost()) {
            return;
        }
        activity.pickImage();
        activity.closeOperationArea();
    }
}
