/*
 * Click handler for a post's header that opens the creator's personal page and then records the
 * and_bar_thread_head stat against the item view's activity.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.StatLogger;

class ThreadHeadClickListener implements View.OnClickListener {

    final PostListItemView itemView;

    ThreadHeadClickListener(PostListItemView postListItemView) {
        this.itemView = postListItemView;
    }

    @Override
    public void onClick(View view) {
        TopicHelper.openPersonalPage(itemView.activity, itemView.topic.creator);
        StatLogger.postStat(this.itemView.activity, "and_bar_thread_head");
    }
}
