/*
 * Reloads the first page of a user's bars off the UI thread and swaps them into the personal page.
 * doInBackground stores the ApiResult in a field. onPostExecute then reads it on the UI thread to
 * replace the list and refresh the adapter, or shows a toast chosen by the kind of failure.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;

/**
 * 话题列表加载。
 */
class PersonalBarListLoadTask extends AsyncTask<Void, Void, Void> {

	final PersonalPageActivity activity;
	/**
	 * Written by loadTopics on the worker thread and read by deliverTopics afterward; AsyncTask
	 * orders the two steps.
	 */
	private ApiResult result;

	PersonalBarListLoadTask(PersonalPageActivity activity) {
		this.activity = activity;
	}

	protected Void loadTopics(Void... params) {
		// Always fetches page 0 for this buddy. It runs on the background thread.
		result = activity.buddyCache.getUserTopicsByTarget(0, activity.buddy.userId);
		return null;
	}

	protected void deliverTopics(Void unused) {
		super.onPostExecute(unused);
		// A null result is ignored without any message.
		if (result != null) {
			if (result.code == 0) {
				// Replaces the list and resets pageNumber to 0, so the next-page load asks for
				// page 1.
				activity.bars.clear();
				activity.pageNumber = 0;
				activity.bars.addAll((Collection) result.data);
				activity.listAdapter.notifyDataSetChanged();
			} else if (result.hasServerError()) {
				Toast.makeText(activity, result.message, Toast.LENGTH_LONG)
						.show();
			} else if (NetworkUtils.isNetworkAvailable(activity)) {
				Toast.makeText(activity,
						activity.getString(R.string.error_get_topic_list),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.network_problem),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadTopics(params);
	}

	@Override
	protected void onPostExecute(Void unused) {
		deliverTopics(unused);
	}

}
