/*
 * Prepares a reply to someone who liked a post. It builds a floating input intent for the liked
 * post and stores it, with the reply target, on the notice activity. It then asks the activity to
 * show its reply floor, naming the liker.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.LikeNotice;

class LikeNoticeReplyClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final LikeNotice notice;

    LikeNoticeReplyClickListener(MessageNoticeAdapter messageNoticeAdapter, LikeNotice likeNotice) {
        this.adapter = messageNoticeAdapter;
        this.notice = likeNotice;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.hostActivity, TopicFloatInputActivity.class);
        intent.putExtra("extra_mibar_id", this.notice.topic.hotId);
        intent.putExtra("extra_source_post", this.notice.topic);
        intent.putExtra("extra_tiezi_type", this.notice.topic.type);
        intent.putExtra("extra_ope_type", 3);
        intent.putExtra("extra_comment_src_user_name", this.notice.name);
        // A like has no comment text of its own, so the quoted content is the localized
        // i_like_your_post string. The input is prefilled through extra_text with an at-tag made
        // from the liker's name and uuid.
        intent.putExtra("extra_comment_src_content", this.adapter.noticeActivity.getString(R.string.i_like_your_post));
        intent.putExtra("extra_text", TopicFloatInputActivity.formatAtTag(this.notice.name, "" + this.notice.uuid));
        this.adapter.noticeActivity.topic = this.notice.topic;
        this.adapter.noticeActivity.replyUuid = String.valueOf(this.notice.uuid);
        // With no comment to answer, -1 is passed for both ids of the reply target, while
        // replyUuid carries the liker's uuid as a string.
        this.adapter.noticeActivity.replyName = PostDetailActivity.buildReplyTargetJson(-1L, -1L, this.notice.name);
        this.adapter.noticeActivity.intent = intent;
        this.adapter.noticeActivity.showReplyFloor(this.notice.name);
    }
}
