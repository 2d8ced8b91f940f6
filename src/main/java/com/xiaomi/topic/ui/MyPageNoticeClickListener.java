/*
 * On click, posts the "and_mine_notice" stat event and then opens NoticeActivity from the host, so
 * the stat is sent before navigation.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.StatLogger;

class MyPageNoticeClickListener implements View.OnClickListener {
    final MyPageActivity host;

    MyPageNoticeClickListener(MyPageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(host, "and_mine_notice");
        Intent toNotices = new Intent(host, NoticeActivity.class);
        host.startActivity(toNotices);
    }
}
