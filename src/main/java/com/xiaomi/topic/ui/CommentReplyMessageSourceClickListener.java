/*
 * Opens the post list for the topic a comment-reply notice came from. It is keyed by the notice's
 * hotId and uses the notice activity's topicApi; bindView attaches it to the row's topic_source
 * label.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.CommentReplyMessage;

class CommentReplyMessageSourceClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final CommentReplyMessage notice;

    CommentReplyMessageSourceClickListener(MessageNoticeAdapter messageNoticeAdapter, CommentReplyMessage commentReplyMessage) {
        this.adapter = messageNoticeAdapter;
        this.notice = commentReplyMessage;
    }

    @Override
    public void onClick(View view) {
        PostListActivity.openByTopicId(this.adapter.noticeActivity, this.adapter.noticeActivity.topicApi, this.notice.hotId);
    }
}
