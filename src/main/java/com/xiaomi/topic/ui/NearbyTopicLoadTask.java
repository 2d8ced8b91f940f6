/*
 * Fetches one page of same-city places in the background and merges it into cocityTopics on the UI
 * thread. Page 0 replaces the list, later pages append, and an empty page marks the list as
 * finished. On failure it shows a toast chosen by error kind and connectivity, and shows the error
 * empty state for tab 1 only if nothing is loaded yet. The cocityLoading flag is cleared on every
 * result so that further pages can be requested.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class NearbyTopicLoadTask extends AsyncTask<Void, Void, ApiResult> {
	final NearbyTopicListActivity activity;

	final int page;

	NearbyTopicLoadTask (NearbyTopicListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadTopics(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		showResult(result);
	}

	protected ApiResult loadTopics(Void... params) {
		if (activity.locationProvider != null) {
			// Longitude is passed before latitude, matching the helper's parameter order.
			return activity.topicHelper.getNearbyPlaces(activity.locationProvider.longitude, activity.locationProvider.latitude, page);
		} else {
			// Without a location the request still goes out, using 0.0, 0.0 as coordinates.
			return activity.topicHelper.getNearbyPlaces(0.0, 0.0, page);
		}
	}

	protected void showResult(ApiResult result) {
		activity.cocityLoading = false;

		boolean finished = false;
		if (result.code != 0) {
			if (result.hasServerError()) {
				Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
			} else {
				// For failures that are not server errors, connectivity picks the toast: a list
				// error when online, a network problem when offline.
				if (NetworkUtils.isNetworkConnected(activity)) {
					Toast.makeText(activity, R.string.error_get_topic_list, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
				}
			}

			if (activity.cocityTopics.isEmpty()) {
				activity.showEmptyState(1, true);
			}
		} else {
			// The list is cleared only once page 0 has succeeded, so a failed refresh keeps the
			// earlier places on screen.
			if (page == 0) {
				activity.cocityTopics.clear();
			}

			// An empty page leaves cocityPage unchanged, so the next "more" request asks for the
			// same page index again. For example, page 2 returning nothing keeps cocityPage at 1.
			if (((List) result.data).isEmpty()) {
				finished = true;
			} else {
				activity.cocityPage = page;
				activity.cocityTopics.addAll((Collection) result.data);
				activity.updateCityTitle();
			}

			if (activity.cocityTopics.isEmpty()) {
				activity.showEmptyState(1, false);
			}
		}

		activity.cocityAdapter.notifyDataSetChanged();
		activity.setFooterState(activity.cocityMoreFooter, false, R.string.loading_data, finished);
	}
}
