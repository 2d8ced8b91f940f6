/*
 * Fills one tab of PostListActivity from the local post cache off the UI thread. doInBackground
 * clears every cached post first when the refresh flag is set, then loads that tab's cached list
 * into posts. onPostExecute, on the UI thread, clears the tab's loading flag and appends any posts
 * to its items. It also marks the tab loaded, notifies its adapter, and starts the list's refresh
 * if that tab is on screen.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.cache.TopicCache;

import java.util.ArrayList;
import java.util.List;

class CachedPostsTask extends AsyncTask<Void, Void, Void> {
	final PostListActivity activity;
	final boolean refresh;
	final int type;
	private List posts;

	CachedPostsTask(PostListActivity activity, boolean delete, int i) {
		posts = null;
		this.activity = activity;
		refresh = delete;
		type = i;
	}

	protected Void loadCachedPosts(Void... avoid) {
		if (refresh)
			DbAccessor.deleteAllPosts();
		// Tab indexes 0, 1 and 2 are passed to loadTopics as 1, 4 and 2 respectively.
		if (type == 0)
			posts = TopicCache.loadTopics(activity.topic.id, 1);
		else if (type == 1)
			posts = TopicCache.loadTopics(activity.topic.id, 4);
		else if (type == 2)
			posts = TopicCache.loadTopics(activity.topic.id, 2);
		LogUtils.debug((new StringBuilder())
				.append("afeiDigest cachePost.size = ").append(posts.size())
				.toString());
		return null;
	}

	protected void onCachedPostsLoaded(Void void0) {
		super.onPostExecute(void0);
		activity.tabLoading[type] = false;
		LogUtils.debug((new StringBuilder())
				.append("afeiDigest cachePost.size = ").append(posts.size())
				.toString());
		if (!posts.isEmpty()) {
			((ArrayList) activity.tabItems.get(type)).addAll(posts);
			activity.tabLoaded[type] = true;
			activity.tabAdapters[type].notifyDataSetChanged();
		}
		// The refresh starts only when this tab is the one currently showing, whether or not any
		// cached posts were found.
		if (activity.currentTab == type)
			activity.listView.startRefresh();
	}

	@Override
	protected Void doInBackground(Void[] avoid) {
		return loadCachedPosts(avoid);
	}

	@Override
	protected void onPostExecute(Void void0) {
		onCachedPostsLoaded(void0);
	}
}
