/*
 * Opens the post list once TopicPublisher reports a publish, using the bar from getBar when set
 * and otherwise a fixed topic id looked up through the activity's helper. That id differs from the
 * one the media-ready callbacks use. Media-ready and retry do nothing.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.data.PublishRequest;

class RemenNewPostCallback extends TopicPublisher {
    final MibaRemenActivity activity;

    RemenNewPostCallback(final MibaRemenActivity activity,
            final Activity context, final long barId) {
        super(context, barId);
        this.activity = activity;
    }

    @Override
    protected void onPublished(PublishRequest request) {
        if (getBar() == null) {
            PostListActivity.openByTopicId(activity, activity.helper,
                    174246L);
        } else {
            PostListActivity.launch(activity, getBar());
        }
    }

    @Override
    protected void onMediaReady() {
    }

    @Override
    protected void onRetry() {
    }
}
