/*
 * Opens the profile page of the user who sent a comment-reply notice when the avatar is tapped.
 * bindView creates a new instance for each bound row, holding that row's parsed notice.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.CommentReplyMessage;

class CommentReplyMessageAvatarClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final CommentReplyMessage notice;

    CommentReplyMessageAvatarClickListener(MessageNoticeAdapter messageNoticeAdapter, CommentReplyMessage commentReplyMessage) {
        this.adapter = messageNoticeAdapter;
        this.notice = commentReplyMessage;
    }

    @Override
    public void onClick(View view) {
        // Only the uuid, name and icon from the notice go into the BuddyInfo passed to the profile
        // page.
        BuddyInfo buddyInfo = new BuddyInfo(this.notice.uuid, this.notice.name, this.notice.userIcon);
        TopicHelper.openPersonalPage(this.adapter.noticeActivity, buddyInfo);
    }
}
