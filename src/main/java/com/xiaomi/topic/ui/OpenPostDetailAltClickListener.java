/*
 * Opens the post detail screen for a fixed Topic through the adapter's openPostDetail.
 * bindNoticeContent attaches it to the voice layout nested in the image layout.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Topic;

class OpenPostDetailAltClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final Topic post;

    OpenPostDetailAltClickListener(MessageNoticeAdapter messageNoticeAdapter, Topic topic) {
        this.adapter = messageNoticeAdapter;
        this.post = topic;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openPostDetail(this.post);
    }
}
