/*
 * Opens the personal page of the friend behind a notice row when its avatar is tapped;
 * NoticeCursorAdapter creates one listener per bound friend notice.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.FriendNotice;

class ClickAvatarListener implements View.OnClickListener {
    final FriendNotice friendNotice;
    final NoticeCursorAdapter noticeCursorAdapter;

    ClickAvatarListener(NoticeCursorAdapter noticeCursorAdapter, FriendNotice friendNotice) {
        this.noticeCursorAdapter = noticeCursorAdapter;
        this.friendNotice = friendNotice;
    }

    @Override
    public void onClick(View view) {
        // The adapter's NoticeActivity is the context for opening the page.
        TopicHelper.openPersonalPage(this.noticeCursorAdapter.noticeActivity, new BuddyInfo(this.friendNotice.uuid, this.friendNotice.name, this.friendNotice.userIcon));
    }
}
