package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.LinkMessage;

/**
 * Prepares a reply to a link message and stores the intent on the notice activity instead of
 * starting it here.
 */
class ReplyClickListener implements View.OnClickListener {
    final NoticeAdapter hostAdapter;
    final LinkMessage linkMessage;

    ReplyClickListener(NoticeAdapter adapter, LinkMessage message) {
        hostAdapter = adapter;
        linkMessage = message;
    }

    @Override
    public void onClick(View view) {
        Intent replyIntent;
        // Both branches build the same base intent; only the self case also targets the linked
        // comment and records its reply JSON.
        if (linkMessage.isSelf) {
            replyIntent = new Intent(hostAdapter.hostActivity, TopicFloatInputActivity.class);
            replyIntent.putExtra("extra_mibar_id", linkMessage.sourcePost.hotId);
            replyIntent.putExtra("extra_source_post", linkMessage.sourcePost);
            replyIntent.putExtra("extra_tiezi_type", linkMessage.sourcePost.tieziType);
            replyIntent.putExtra("extra_ope_type", 3);
            replyIntent.putExtra("extra_comment_flex",
                    PostDetailActivity.buildReplyTargetJson(linkMessage.uid, linkMessage.postId, linkMessage.name));
            replyIntent.putExtra("extra_comment_src_user_name", linkMessage.name);
            replyIntent.putExtra("extra_comment_src_content", linkMessage.linkText);
        } else {
            replyIntent = new Intent(hostAdapter.hostActivity, TopicFloatInputActivity.class);
            replyIntent.putExtra("extra_mibar_id", linkMessage.sourcePost.hotId);
            replyIntent.putExtra("extra_source_post", linkMessage.sourcePost);
            replyIntent.putExtra("extra_tiezi_type", linkMessage.sourcePost.tieziType);
            replyIntent.putExtra("extra_ope_type", 3);
            hostAdapter.noticeActivity.pendingSourcePost = linkMessage.sourcePost;
            // Setting this to null keeps a reply target stored by an earlier self reply out of
            // this one.
            hostAdapter.noticeActivity.pendingReplyJson = null;
            hostAdapter.noticeActivity.pendingIntent = replyIntent;
            // The pending fields are assigned before NoticeActivity.access$200 runs, in the same
            // order as the self branch below.
            NoticeActivity.access$200(hostAdapter.noticeActivity, linkMessage.name);
            return;
        }
        hostAdapter.noticeActivity.pendingSourcePost = linkMessage.sourcePost;
        hostAdapter.noticeActivity.pendingReplyJson = PostDetailActivity.buildReplyTargetJson(linkMessage.uid, linkMessage.postId, linkMessage.name);
        hostAdapter.noticeActivity.pendingIntent = replyIntent;
        NoticeActivity.access$200(hostAdapter.noticeActivity, linkMessage.name);
    }
}
