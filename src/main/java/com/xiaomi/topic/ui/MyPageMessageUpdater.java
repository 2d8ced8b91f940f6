/*
 * Runnable that reads the unread notice count from the database and updates the host's notice icon
 * and badge. It touches views, so it must run on the UI thread.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;

class MyPageMessageUpdater implements Runnable {
    final MyPageActivity host;

    MyPageMessageUpdater(MyPageActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        int unreadCount = DbAccessor.getUnreadNoticeCount();
        // A count of zero hides the badge and shows the plain icon; a count of 3 shows the
        // new-message icon with "3".
        if (unreadCount == 0) {
            host.noticeIcon.setBackgroundResource(R.drawable.my_page_message);
            host.unreadNoticeCount.setVisibility(View.GONE);
        } else {
            host.noticeIcon.setBackgroundResource(R.drawable.my_page_new_message);
            host.unreadNoticeCount.setVisibility(View.VISIBLE);
            host.unreadNoticeCount.setText(Integer.toString(unreadCount));
        }
    }
}
