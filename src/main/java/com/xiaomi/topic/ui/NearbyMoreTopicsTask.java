/*
 * Fetches one page of nearby topics in the background and merges it into the activity's
 * nearbyTopics list on the UI thread. Page 0 replaces the list and later pages append to it. An
 * empty page marks the list as finished. On failure it shows a toast chosen by error kind and
 * connectivity, and shows an error empty state only if nothing is loaded yet. The nearbyLoading
 * flag is cleared on every result so that further pages can be requested.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class NearbyMoreTopicsTask extends AsyncTask<Void, Void, ApiResult> {
	final NearbyTopicListActivity activity;

	final int page;

	NearbyMoreTopicsTask (NearbyTopicListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadMoreTopics(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		showMoreResult(result);
	}

	protected ApiResult loadMoreTopics(Void... params) {
		if (activity.locationProvider != null) {
			// The helper takes longitude before latitude, which is the reverse of the usual order.
			return activity.topicHelper.getNearbyTopics(activity.locationProvider.longitude, activity.locationProvider.latitude, page);
		} else {
			// Without a location the request still goes out, using 0.0, 0.0 as coordinates.
			return activity.topicHelper.getNearbyTopics(0.0, 0.0, page);
		}
	}

	protected void showMoreResult(ApiResult result) {
		activity.nearbyLoading = false;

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

			if (activity.nearbyTopics.isEmpty()) {
				activity.showEmptyState(0, true);
			}
		} else {
			// Clearing only on a successful page 0 keeps the old topics visible when a refresh
			// fails.
			if (page == 0) {
				activity.nearbyTopics.clear();
			}

			// An empty page leaves nearbyPage unchanged, so a later "more" click asks for the same
			// page again. For example, page 3 returning nothing keeps nearbyPage at 2.
			if (((List) result.data).isEmpty()) {
				finished = true;
			} else {
				activity.nearbyPage = page;
				activity.nearbyTopics.addAll((Collection) result.data);
				activity.updateCityTitle();
			}

			if (activity.nearbyTopics.isEmpty()) {
				activity.showEmptyState(0, false);
			}
		}

		activity.nearbyAdapter.notifyDataSetChanged();
		activity.setFooterState(activity.nearbyMoreFooter, false, R.string.loading_data, finished);
	}
}
