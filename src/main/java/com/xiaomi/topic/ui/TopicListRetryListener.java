/*
 * Load-more button handler for the category topic list; each click calls loadMoreTopics on the
 * activity.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click listener that loads more topics
 */
class TopicListRetryListener implements View.OnClickListener {
    private final CategoryTopicListActivity activity;

    TopicListRetryListener(CategoryTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadMoreTopics();
    }
}
