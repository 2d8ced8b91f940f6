/*
 * Starts a reply when a reply's text is tapped. For a header item it replies to the comment
 * directly. Otherwise it replies at the captured level, which PostListAdapter computes from
 * totalCount. Constructor arguments z and i are that header flag and level.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Comment;

class ReplyContentClickListener implements View.OnClickListener {
    final boolean bHeader;
    final Comment info;
    final int level;
    final PostListAdapter adapter;

    ReplyContentClickListener(PostListAdapter adapter, boolean z, Comment comment, int i) {
        this.adapter = adapter;
        this.bHeader = z;
        this.info = comment;
        this.level = i;
    }

    @Override
    public void onClick(View v) {
        if (this.bHeader) {
            this.adapter.activity.startReply(this.info);
        } else {
            this.adapter.activity.startReplyAtFloor(this.level, this.info);
        }
    }
}
