/*
 * Prepares a reply to a comment-reply notice without leaving the notice screen. It builds an
 * intent for the floating input activity but does not start it. Instead it hands the intent and
 * the reply target to the notice activity, which then shows its reply floor.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.CommentReplyMessage;
import com.xiaomi.topic.data.Topic;

class CommentReplyMessageReplyClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final CommentReplyMessage notice;

    CommentReplyMessageReplyClickListener(MessageNoticeAdapter messageNoticeAdapter, CommentReplyMessage commentReplyMessage) {
        this.adapter = messageNoticeAdapter;
        this.notice = commentReplyMessage;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.hostActivity, TopicFloatInputActivity.class);
        intent.putExtra("extra_mibar_id", this.notice.hotId);
        // The notice carries no full post. A new Topic holding only hotId and the thread id (as
        // topicId) is sent as the source post, and unlike the other reply listeners no post type
        // extra is added.
        Topic topic = new Topic();
        topic.hotId = this.notice.hotId;
        topic.topicId = this.notice.threadId;
        intent.putExtra("extra_source_post", topic);
        intent.putExtra("extra_ope_type", 3);
        intent.putExtra("extra_comment_flex", PostDetailActivity.buildReplyTargetJson(this.notice.uuid, this.notice.commentId, this.notice.name));
        intent.putExtra("extra_comment_src_user_name", this.notice.name);
        intent.putExtra("extra_comment_src_content", this.notice.reply);
        // These three activity fields are overwritten on every click, so the activity holds only
        // the latest reply target. All three are set before showReplyFloor is called.
        this.adapter.noticeActivity.topic = topic;
        this.adapter.noticeActivity.replyName = PostDetailActivity.buildReplyTargetJson(this.notice.uuid, this.notice.commentId, this.notice.name);
        this.adapter.noticeActivity.intent = intent;
        this.adapter.noticeActivity.showReplyFloor(this.notice.name);
    }
}
