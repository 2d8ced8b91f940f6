/*
 * Click listener bound to one visitor. Each click posts the "and_mine_visitor" stat event, then
 * opens that visitor's personal page via TopicHelper.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;

class MyPageVisitorClickListener implements View.OnClickListener {
    final MyPageActivity host;
    final BuddyInfo visitor;

    MyPageVisitorClickListener(MyPageActivity host, BuddyInfo visitor) {
        this.host = host;
        this.visitor = visitor;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(host, "and_mine_visitor");
        TopicHelper.openPersonalPage(host, visitor);
    }
}
