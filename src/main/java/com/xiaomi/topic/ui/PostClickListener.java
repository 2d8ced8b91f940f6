package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.LinkMessage;

/**
 * Opens the personal page of the user in a link message, passing its uid, name and remark.
 */
class PostClickListener implements View.OnClickListener {
    final NoticeAdapter hostAdapter;
    final LinkMessage linkMessage;

    PostClickListener(NoticeAdapter adapter, LinkMessage message) {
        hostAdapter = adapter;
        linkMessage = message;
    }

    @Override
    public void onClick(View view) {
        BuddyInfo buddyInfo = new BuddyInfo(linkMessage.uid, linkMessage.name, linkMessage.remark);
        TopicHelper.openPersonalPage(hostAdapter.noticeActivity, buddyInfo);
    }
}
