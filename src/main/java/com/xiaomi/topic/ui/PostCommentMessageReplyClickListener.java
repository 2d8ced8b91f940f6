/*
 * Prepares a reply to a comment left on a post. It logs a statistic and builds an intent for the
 * floating input activity. It then stores the intent and reply target on the notice activity,
 * which shows its reply floor.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.PostCommentMessage;

class PostCommentMessageReplyClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final PostCommentMessage notice;

    PostCommentMessageReplyClickListener(MessageNoticeAdapter messageNoticeAdapter, PostCommentMessage postCommentMessage) {
        this.adapter = messageNoticeAdapter;
        this.notice = postCommentMessage;
    }

    @Override
    public void onClick(View view) {
        // The statistic is logged on every tap, before any intent is built.
        StatLogger.postStat(this.adapter.noticeActivity, "and_mine_notice_message_reply");
        Intent intent = new Intent(this.adapter.hostActivity, TopicFloatInputActivity.class);
        intent.putExtra("extra_mibar_id", this.notice.comment.hotId);
        // The commented post in the notice's comment field is sent whole as the source post,
        // together with its type. The reply target is built from the commenter's uuid, comment id
        // and name.
        intent.putExtra("extra_source_post", this.notice.comment);
        intent.putExtra("extra_tiezi_type", this.notice.comment.type);
        intent.putExtra("extra_ope_type", 3);
        intent.putExtra("extra_comment_flex", PostDetailActivity.buildReplyTargetJson(this.notice.uuid, this.notice.commentId, this.notice.name));
        intent.putExtra("extra_comment_src_user_name", this.notice.name);
        intent.putExtra("extra_comment_src_content", this.notice.text);
        // These activity fields are overwritten on every click, so only the latest reply target is
        // held. All are set before showReplyFloor is called.
        this.adapter.noticeActivity.topic = this.notice.comment;
        this.adapter.noticeActivity.replyName = PostDetailActivity.buildReplyTargetJson(this.notice.uuid, this.notice.commentId, this.notice.name);
        this.adapter.noticeActivity.intent = intent;
        this.adapter.noticeActivity.showReplyFloor(this.notice.name);
    }
}
