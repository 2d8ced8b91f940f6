package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;

/**
 * Opens the secretary's personal page with the fixed uid 515151, the adapter's nickname and an
 * empty remark.
 */
class SecretaryTopicClickListener implements View.OnClickListener {
    final SystemNoticeAdapter hostAdapter;
    final String secretaryNickname;

    SecretaryTopicClickListener(SystemNoticeAdapter adapter, String nickname) {
        hostAdapter = adapter;
        secretaryNickname = nickname;
    }

    @Override
    public void onClick(View view) {
        BuddyInfo buddyInfo = new BuddyInfo(515151L, secretaryNickname, "");
        TopicHelper.openPersonalPage(hostAdapter.activity, buddyInfo);
    }
}
