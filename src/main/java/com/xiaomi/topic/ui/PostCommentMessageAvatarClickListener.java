/*
 * Opens the profile page of the user who commented on a post when the avatar is tapped. bindView
 * creates one per bound row, holding that row's parsed notice.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.PostCommentMessage;

class PostCommentMessageAvatarClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final PostCommentMessage notice;

    PostCommentMessageAvatarClickListener(MessageNoticeAdapter messageNoticeAdapter, PostCommentMessage postCommentMessage) {
        this.adapter = messageNoticeAdapter;
        this.notice = postCommentMessage;
    }

    @Override
    public void onClick(View view) {
        // Only the uuid, name and icon from the notice go into the BuddyInfo passed to the profile
        // page.
        BuddyInfo buddyInfo = new BuddyInfo(this.notice.uuid, this.notice.name, this.notice.userIcon);
        TopicHelper.openPersonalPage(this.adapter.noticeActivity, buddyInfo);
    }
}
