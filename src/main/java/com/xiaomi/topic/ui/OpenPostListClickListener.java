/*
 * Opens the post list for a Topic's hotId, using the notice activity and its topicApi.
 * bindNoticeContent attaches it to each row's topic_source label.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Topic;

class OpenPostListClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final Topic notice;

    OpenPostListClickListener(MessageNoticeAdapter messageNoticeAdapter, Topic topic) {
        this.adapter = messageNoticeAdapter;
        this.notice = topic;
    }

    @Override
    public void onClick(View view) {
        PostListActivity.openByTopicId(this.adapter.noticeActivity, this.adapter.noticeActivity.topicApi, this.notice.hotId);
    }
}
