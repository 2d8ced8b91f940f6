/*
 * Refreshes the current tab's list adapter once a topic tab action reports completion, so that tab
 * redraws from whatever data it now holds.
 */
package com.xiaomi.topic.ui;

class DataChangeListener implements TopicTabActionCallback {
    final PostListActivity activity;

    DataChangeListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onComplete() {
        activity.tabAdapters[activity.currentTab].notifyDataSetChanged();
    }
}
