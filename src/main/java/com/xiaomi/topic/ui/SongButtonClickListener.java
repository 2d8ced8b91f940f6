/*
 * Handles the song button, but only when posting is allowed. It opens the accompaniment chooser
 * for request code 6 when the topic's hasDottedBit4 is true, and the float input otherwise. It
 * leaves the operation area as it is.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.kge.ui.ChooseAccompanyActivity;
import com.xiaomi.topic.StatLogger;

class SongButtonClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    SongButtonClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.canPost()) {
            return;
        }
        // The stat event is logged only on this branch, not when falling back to the float input.
        if (activity.topic.hasDottedBit4()) {
            StatLogger.postStat(activity,
                    "and_bar_button_song");
            Intent intent = new Intent(activity.appContext,
                    ChooseAccompanyActivity.class);
            activity.startActivityForResult(intent, 6);
        } else {
            activity.openFloatInput();
        }
    }
}
