/*
 * Drives pull-to-refresh on PostLikerListActivity, reloading the liker list from the start.
 * isRefreshAllowed claims the activity's loading flag, and doRefresh stores its fetch in result.
 * onRefreshDone then reads result and replaces the list.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class LikerListLoader implements PullRefreshListener {
	final PostLikerListActivity activity;
	private ApiResult result;

	LikerListLoader(PostLikerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullStart() {
	}

	@Override
	public void onRefreshDone(boolean success) {
		// Nothing happens until a fetch has been stored; the success flag is not consulted.
		if (result != null) {
			activity.loading = false;
			activity.updateFooter(false);
			if (result.code == 0) {
				activity.likers.clear();
				if (!((List) result.data).isEmpty())
					activity.likers.addAll((Collection) result.data);
				activity.likerAdapter.notifyDataSetChanged();
				if (activity.likers.isEmpty())
					activity.showEmptyState(false);
			} else {
				if (result.hasServerError())
					Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(activity, R.string.failed_to_get_images, Toast.LENGTH_SHORT).show();
				// On failure the existing likers stay, and the empty state is shown with true only
				// if none are held.
				if (activity.likers.isEmpty())
					activity.showEmptyState(true);
			}
		}
	}

	@Override
	public boolean isRefreshAllowed() {
		if (activity.loading)
			return false;
		activity.loading = true;
		activity.updateFooter(activity.hasMore);
		return true;
	}

	@Override
	public boolean doRefresh() {
		// Long.MAX_VALUE as the time cursor asks for the newest likers, unlike LikerListTask,
		// which pages from the last one held.
		result = activity.dataManager.getThreadPosts(activity.post.hotId,
				activity.post.topicId, 0x7fffffffffffffffL,
				activity.post.creator.userId);
		return true;
	}
}
