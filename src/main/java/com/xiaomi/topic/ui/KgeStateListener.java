/*
 * Callback for a song detail action. In middle detail mode it logs "and_thread_fullplay" and
 * scrolls each song list back to its first item when that item is partly above the top.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.ui.DetailActionCallback;
import com.xiaomi.channel.common.kge.ui.DetailMode;
import com.xiaomi.topic.StatLogger;

class KgeStateListener implements DetailActionCallback {
    final PostDetailActivity activity;

    KgeStateListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        if (activity.songDetailView.getDetailMode() == DetailMode.MiddleDetail) {
            StatLogger.postStat(activity, "and_thread_fullplay");
            // A negative top on the first child means the list is scrolled down past its start.
            if (activity.songContentList.getChildAt(0).getTop() < 0) {
                activity.songContentList.setSelection(0);
            }
            if (activity.songPostList.getChildAt(0).getTop() < 0) {
                activity.songPostList.setSelection(0);
            }
        }
    }
}
