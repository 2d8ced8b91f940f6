/*
 * Click handler for a text-link topic item. It opens WebViewActivity from the system-notice
 * adapter's activity, passing the item's link URL and link name as the url_data and title_data
 * extras.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.TopicItem;

class TextLinkClickListener implements View.OnClickListener {
    final SystemNoticeAdapter hostAdapter;
    final TopicItem textLinkItem;

    TextLinkClickListener(SystemNoticeAdapter adapter, TopicItem item) {
        hostAdapter = adapter;
        textLinkItem = item;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(hostAdapter.activity, WebViewActivity.class);
        browserIntent.putExtra("url_data", textLinkItem.getLinkUrl());
        browserIntent.putExtra("title_data", textLinkItem.getLinkName());
        hostAdapter.activity.startActivity(browserIntent);
    }
}
