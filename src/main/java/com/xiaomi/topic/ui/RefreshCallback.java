/*
 * Likers action callback that redraws the post header on the detail screen when triggered.
 */
package com.xiaomi.topic.ui;

class RefreshCallback implements PostLikersActionCallback {
    final PostDetailActivity activity;

    RefreshCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.refreshPostHeader();
    }
}
