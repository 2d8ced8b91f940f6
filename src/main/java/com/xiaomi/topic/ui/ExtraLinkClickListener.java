/*
 * Click handler for a card message's extra link. It opens WebViewActivity from the system-notice
 * adapter's activity, passing the card's link URL and link name as the url_data and title_data
 * extras.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.data.CardMessage;

class ExtraLinkClickListener implements View.OnClickListener {
    final SystemNoticeAdapter hostAdapter;
    final CardMessage cardMessageItem;

    ExtraLinkClickListener(SystemNoticeAdapter adapter, CardMessage message) {
        hostAdapter = adapter;
        cardMessageItem = message;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(hostAdapter.activity, WebViewActivity.class);
        // RulerLinkClickListener and TextLinkClickListener use the same two keys.
        browserIntent.putExtra("url_data", cardMessageItem.getLinkUrl());
        browserIntent.putExtra("title_data", cardMessageItem.getLinkName());
        hostAdapter.activity.startActivity(browserIntent);
    }
}
