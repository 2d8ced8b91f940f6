package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.IdFilter;

class PostsLoaderRunnable implements Runnable {
	final PostListActivity activity;

	PostsLoaderRunnable(PostListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Looks up the ban status stored for this topic and keeps it on the activity.
	 */
	@Override
	public void run() {
		activity.banStatus = IdFilter.getById(activity.topic.id);
	}
}
