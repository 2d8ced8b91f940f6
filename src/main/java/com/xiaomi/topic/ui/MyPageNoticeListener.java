/*
 * Data change listener that refreshes the host's notice count only for "notices" changes; other
 * change names are ignored.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.cache.DataChangeListener;

class MyPageNoticeListener implements DataChangeListener {
    final MyPageActivity host;

    MyPageNoticeListener(MyPageActivity host) {
        this.host = host;
    }

    @Override
    public void onDataChanged(String what) {
        if ("notices".equals(what)) {
            host.refreshNoticeCount();
        }
    }
}
