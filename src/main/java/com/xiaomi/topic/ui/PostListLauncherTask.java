/*
 * A publisher whose only job after publishing is to open a post list and close the songs screen.
 * It ignores media-ready and retry events.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;

import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.PublishRequest;

class PostListLauncherTask extends TopicPublisher {
	final MySongsActivity activity;

	PostListLauncherTask (MySongsActivity activity, Activity context, long tid) {
		super(context, tid);
		this.activity = activity;
	}

	@Override
	protected void onMediaReady() {
		// Do nothing.
	}

	@Override
	protected void onRetry() {
		// Do nothing.
	}

	@Override
	protected void onPublished(PublishRequest worksPublishRequest) {
		// Without a bar, a post list is opened for a fixed topic id instead; with one, the list
		// for that bar is opened.
		if (getBar() == null) {
			PostListActivity.openByTopicId(activity, new TopicApi(activity), 174246L);
		} else {
			PostListActivity.launch(activity, getBar());
		}
		// The songs screen is closed in both cases, once the post list has been started.
		activity.finish();
	}
}
