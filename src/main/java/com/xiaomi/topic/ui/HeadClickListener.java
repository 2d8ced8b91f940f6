/*
 * Action-listener form of the head tap: it logs "and_thread_head" and then opens the post
 * creator's personal page, as AuthorClickListener does for view clicks.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.kge.ui.ActionListener;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;

class HeadClickListener implements ActionListener {
    final PostDetailActivity activity;

    HeadClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        StatLogger.postStat(activity, "and_thread_head");
        TopicHelper.openPersonalPage(activity, activity.post.creator);
    }
}
