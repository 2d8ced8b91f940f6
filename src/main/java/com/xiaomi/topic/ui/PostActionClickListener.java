/*
 * Handles the post action with no stat logging. Only when the activity allows posting does it open
 * the accompaniment chooser and close the operation area.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class PostActionClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    PostActionClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.canPost()) {
            return;
        }
        activity.chooseAccompany();
        activity.closeOperationArea();
    }
}
