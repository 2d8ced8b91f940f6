/*
 * Wraps the caller's callback for a post removal. When removal completes, it lowers the host's
 * classifyItems status counters, refreshes the count texts, and then forwards onComplete to the
 * wrapped callback if there is one.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.PostTypeCount;

class MyPostsActionCallback implements TopicTabActionCallback {
    final MyPostsActionListener parent;
    final Topic topic;
    final TopicTabActionCallback callback;
    private final int position;

    MyPostsActionCallback(MyPostsActionListener parent, Topic topic, TopicTabActionCallback callback) {
        this.parent = parent;
        this.topic = topic;
        this.callback = callback;
        // The tab is captured when the removal starts, so switching tabs before completion doesn't
        // change which counter drops.
        position = parent.host.currentTab;
    }

    @Override
    public void onComplete() {
        PostTypeCount tabItem = parent.host.classifyItems.get(position);
        PostTypeCount parentTabItem;
        tabItem.status = tabItem.status - 1;
        // Besides the tab's own counter, removal from a non-zero tab also lowers index 0. From tab
        // 0, the first match of picture, audio, kgeMedia or plain text lowers index 2, 3, 1 or 4.
        // For example, removing a picture post from tab 0 lowers indices 0 and 2. If none match,
        // only index 0 drops.
        if (position != 0) {
            parentTabItem = parent.host.classifyItems.get(0);
            parentTabItem.status = parentTabItem.status - 1;
        } else if (topic.picture != null) {
            parentTabItem = parent.host.classifyItems.get(2);
            parentTabItem.status = parentTabItem.status - 1;
        } else if (topic.audio != null) {
            parentTabItem = parent.host.classifyItems.get(3);
            parentTabItem.status = parentTabItem.status - 1;
        } else if (topic.kgeMedia != null) {
            parentTabItem = parent.host.classifyItems.get(1);
            parentTabItem.status = parentTabItem.status - 1;
        } else if (topic.isPlainText()) {
            parentTabItem = parent.host.classifyItems.get(4);
            parentTabItem.status = parentTabItem.status - 1;
        }
        parent.host.refreshCountTexts();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
