/*
 * Handles the GIF button. It logs a stat event and then, only if the activity allows posting,
 * opens the GIF recorder and closes the operation area.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class GifButtonClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    GifButtonClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(activity,
                "and_bar_button_gif");
        // The stat is logged before this check, so refused taps are counted as well.
        if (!activity.canPost()) {
            return;
        }
        activity.openGifRecorder();
        activity.closeOperationArea();
    }
}
