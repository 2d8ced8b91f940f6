/*
 * Click handler that prepares a reply to a link message and hands it to the notice activity. It
 * builds a TopicFloatInputActivity intent for the message's topic. It then stores the topic, a
 * reply target and that intent in the activity's shared fields and calls showReplyFloor with the
 * sender's name. ReplyTask later reads topic and replyName from those same fields.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.LinkMessage;

class ReplyClickListener implements View.OnClickListener {
    final MessageNoticeAdapter hostAdapter;
    final LinkMessage linkMessage;

    ReplyClickListener(MessageNoticeAdapter adapter, LinkMessage message) {
        hostAdapter = adapter;
        linkMessage = message;
    }

    @Override
    public void onClick(View view) {
        Intent replyIntent;
        // A message with a comment gets a reply aimed at that comment. The intent carries the
        // target built from uuid, commentId and name, plus the source comment's author and text,
        // and replyName gets the same target string.
        if (linkMessage.hasComment) {
            replyIntent = new Intent(hostAdapter.hostActivity, TopicFloatInputActivity.class);
            replyIntent.putExtra("extra_mibar_id", linkMessage.topic.hotId);
            replyIntent.putExtra("extra_source_post", linkMessage.topic);
            replyIntent.putExtra("extra_tiezi_type", linkMessage.topic.type);
            replyIntent.putExtra("extra_ope_type", 3);
            replyIntent.putExtra("extra_comment_flex",
                    PostDetailActivity.buildReplyTargetJson(linkMessage.uuid, linkMessage.commentId, linkMessage.name));
            replyIntent.putExtra("extra_comment_src_user_name", linkMessage.name);
            replyIntent.putExtra("extra_comment_src_content", linkMessage.commentContent);
        } else {
            replyIntent = new Intent(hostAdapter.hostActivity, TopicFloatInputActivity.class);
            replyIntent.putExtra("extra_mibar_id", linkMessage.topic.hotId);
            replyIntent.putExtra("extra_source_post", linkMessage.topic);
            replyIntent.putExtra("extra_tiezi_type", linkMessage.topic.type);
            replyIntent.putExtra("extra_ope_type", 3);
            hostAdapter.noticeActivity.topic = linkMessage.topic;
            hostAdapter.noticeActivity.replyName = null;
            hostAdapter.noticeActivity.intent = replyIntent;
            hostAdapter.noticeActivity.showReplyFloor(linkMessage.name);
            // Returning here skips the shared assignments below, which would put a comment target
            // back into replyName.
            return;
        }
        hostAdapter.noticeActivity.topic = linkMessage.topic;
        hostAdapter.noticeActivity.replyName = PostDetailActivity.buildReplyTargetJson(linkMessage.uuid, linkMessage.commentId, linkMessage.name);
        hostAdapter.noticeActivity.intent = replyIntent;
        hostAdapter.noticeActivity.showReplyFloor(linkMessage.name);
    }
}
