/*
 * Opens the image viewer for a notice's picture when its image layout is tapped.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicDataItem;

class ImageLayoutClickListener implements View.OnClickListener {
    final MessageNoticeAdapter adapter;
    final TopicDataItem notice;

    ImageLayoutClickListener(MessageNoticeAdapter messageNoticeAdapter, TopicDataItem topicDataItem) {
        this.adapter = messageNoticeAdapter;
        this.notice = topicDataItem;
    }

    @Override
    public void onClick(View view) {
        // The Topic is read back from the tag that bindNoticeContent set. The layout is then
        // rebound with a key built the same way, with the flag forced to true, before the viewer
        // opens.
        Topic topic = (Topic) view.getTag();
        ((TopicImageLayout) view).bind(this.adapter.buildNoticeKey(this.notice, topic), NoticeActivity.VOICES_CONTEXT_KEY, (Topic) view.getTag(), true, null);
        ((TopicImageLayout) view).openImageViewer();
    }
}
