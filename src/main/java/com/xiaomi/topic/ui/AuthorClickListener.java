/*
 * Click listener that records the "and_thread_head" statistic and then opens the personal page of
 * the post's creator, in that order.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;

class AuthorClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    AuthorClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(activity, "and_thread_head");
        TopicHelper.openPersonalPage(activity, activity.post.creator);
    }
}
