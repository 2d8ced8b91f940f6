/*
 * Click handler for the bar link on a post detail screen.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class BarLinkClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    BarLinkClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the screen was opened from a bar, it finishes with a result instead of opening a
        // new post list; otherwise it logs the click and opens the list for the post's hotId.
        if (activity.fromBar) {
            activity.finishWithResult();
        } else {
            StatLogger.postStat(activity, "and_thread_barLink");
            PostListActivity.openByTopicId(activity, activity.barNavigator,
                    activity.post.hotId);
        }
    }
}
