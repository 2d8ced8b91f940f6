/*
 * Opens a page for the group behind a group notice row when its avatar is tapped. It passes the
 * group's uuid, name and icon as a BuddyInfo to the same TopicHelper.openPersonalPage used for
 * friends.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.GroupNotice;

class OpenGroupClickListener implements View.OnClickListener {
    final GroupNotice groupNotice;
    final NoticeCursorAdapter noticeCursorAdapter;

    OpenGroupClickListener(NoticeCursorAdapter noticeCursorAdapter, GroupNotice groupNotice) {
        this.noticeCursorAdapter = noticeCursorAdapter;
        this.groupNotice = groupNotice;
    }

    @Override
    public void onClick(View view) {
        TopicHelper.openPersonalPage(this.noticeCursorAdapter.noticeActivity, new BuddyInfo(this.groupNotice.uuid, this.groupNotice.name, this.groupNotice.userIcon));
    }
}
