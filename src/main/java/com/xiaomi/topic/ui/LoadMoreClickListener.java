/*
 * Footer clicks request the next page, offset by the last topic's created time, or the first page
 * when no topics are loaded. A click during a running load is ignored.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Fan;

class LoadMoreClickListener implements View.OnClickListener {
    final HotTopicView owner;

    LoadMoreClickListener(HotTopicView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.topics.isEmpty()) {
            owner.loadTopics(0);
        } else {
            owner.loadTopics(((Fan) owner.topics
                    .get(owner.topics.size() - 1)).createdTime);
        }
    }
}
