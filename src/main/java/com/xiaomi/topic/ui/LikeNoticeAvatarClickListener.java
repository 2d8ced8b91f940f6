/*
 * Opens the profile page of the user behind a like notice when the avatar is tapped. Only the
 * uuid, name and icon are copied into the BuddyInfo.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.LikeNotice;

class LikeNoticeAvatarClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final LikeNotice notice;

    LikeNoticeAvatarClickListener(MessageNoticeAdapter messageNoticeAdapter, LikeNotice likeNotice) {
        this.adapter = messageNoticeAdapter;
        this.notice = likeNotice;
    }

    @Override
    public void onClick(View view) {
        BuddyInfo buddyInfo = new BuddyInfo(this.notice.uuid, this.notice.name, this.notice.userIcon);
        TopicHelper.openPersonalPage(this.adapter.noticeActivity, buddyInfo);
    }
}
