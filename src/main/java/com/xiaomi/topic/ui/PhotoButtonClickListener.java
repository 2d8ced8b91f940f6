/*
 * Handles the photo button. It logs a stat event and then, only if the activity allows posting,
 * starts taking a photo and closes the operation area.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class PhotoButtonClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    PhotoButtonClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(activity,
                "and_bar_button_photo");
        // The stat is logged before this check, so refused taps are counted as well.
        if (!activity.canPost()) {
            return;
        }
        activity.takePhoto();
        activity.closeOperationArea();
    }
}
