/*
 * Click handler for a ruler item's link. It opens WebViewActivity from the system-notice adapter's
 * activity, passing the item's link URL and link name as the url_data and title_data extras.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.HotTopicItem;

class RulerLinkClickListener implements View.OnClickListener {
    final SystemNoticeAdapter hostAdapter;
    final HotTopicItem rulerItem;

    RulerLinkClickListener(SystemNoticeAdapter adapter, HotTopicItem item) {
        hostAdapter = adapter;
        rulerItem = item;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(hostAdapter.activity, WebViewActivity.class);
        browserIntent.putExtra("url_data", rulerItem.getLinkUrl());
        browserIntent.putExtra("title_data", rulerItem.getLinkName());
        hostAdapter.activity.startActivity(browserIntent);
    }
}
