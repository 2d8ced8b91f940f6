/*
 * Opens the author's profile page when a reply avatar is tapped, posting a stat event first. The
 * comment is captured at bind time, so each rebind of a recycled row installs a fresh listener.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Comment;

class ReplyAvatarClickListener implements View.OnClickListener {
    final Comment info;
    final PostListAdapter adapter;

    ReplyAvatarClickListener(PostListAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.info = comment;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(this.adapter.activity, "and_thread_comment_head");
        TopicHelper.openPersonalPage(this.adapter.activity, this.info.user);
    }
}
