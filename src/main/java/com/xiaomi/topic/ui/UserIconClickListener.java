/*
 * Opens the personal page of the creator of the topic bound to the tapped avatar; the topic is
 * captured when the row is bound.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Fan;

class UserIconClickListener implements View.OnClickListener {
    final Fan topic;
    final HotTopicAdapter adapter;

    UserIconClickListener(HotTopicAdapter adapter, Fan topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        TopicHelper.openPersonalPage(this.adapter.owner.mActivity,
                this.topic.thread.creator);
    }
}
