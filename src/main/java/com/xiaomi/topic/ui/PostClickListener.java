/*
 * Click handler that opens the personal page of a link message's author. It wraps the message's
 * uuid, name and user icon into a BuddyInfo for TopicHelper.openPersonalPage.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.LinkMessage;

class PostClickListener implements View.OnClickListener {
    final MessageNoticeAdapter hostAdapter;
    final LinkMessage linkMessage;

    PostClickListener(MessageNoticeAdapter adapter, LinkMessage message) {
        hostAdapter = adapter;
        linkMessage = message;
    }

    @Override
    public void onClick(View view) {
        BuddyInfo buddyInfo = new BuddyInfo(linkMessage.uuid, linkMessage.name, linkMessage.userIcon);
        TopicHelper.openPersonalPage(hostAdapter.noticeActivity, buddyInfo);
    }
}
