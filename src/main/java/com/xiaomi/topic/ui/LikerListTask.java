/*
 * Loads the next page of likers for PostLikerListActivity off the UI thread and appends it to the
 * list. doInBackground picks a time cursor and fetches. onPostExecute clears the activity's
 * loading flag, updates the footer, then adds the results or reports the failure.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.LikerInfo;

import java.util.Collection;
import java.util.List;

class LikerListTask extends AsyncTask<Void, Void, ApiResult> {
	final PostLikerListActivity activity;

	LikerListTask(PostLikerListActivity activity) {
		this.activity = activity;
	}

	protected ApiResult loadPosts(Void... params) {
		// The cursor is the likedTime of the last liker held, so each page follows the previous
		// one; an empty list uses Long.MAX_VALUE to start at the newest.
		long likeTime = !activity.likers.isEmpty() ? ((LikerInfo) activity.likers
				.get(activity.likers.size() - 1)).likedTime
				: 0x7fffffffffffffffL;
		return activity.dataManager.getThreadPosts(activity.post.hotId,
				activity.post.topicId, likeTime, activity.post.creator.userId);
	}

	protected void onLoadFinished(ApiResult result) {
		activity.loading = false;
		// On success the footer reflects whether this page came back empty; on failure it keeps
		// the activity's hasMore value.
		if (result.code == 0) {
			activity.updateFooter(((List) result.data).isEmpty());
		} else {
			activity.updateFooter(activity.hasMore);
		}
		if (result.code == 0) {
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
			if (activity.likers.isEmpty())
				activity.showEmptyState(true);
		}
	}

	@Override
	protected ApiResult doInBackground(Void[] params) {
		return loadPosts(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onLoadFinished(result);
	}
}
