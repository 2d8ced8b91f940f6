/*
 * Fetches the user's follow and fan counts in the background and passes them to updateCounts.
 * Failures are reported with the same three toasts as PageLoadTask.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

/**
 * 刷新计数。
 */
class ProfileLoadTask extends AsyncTask<Void, Void, ApiResult> {

	final PersonalPageActivity activity;

	ProfileLoadTask(PersonalPageActivity activity) {
		this.activity = activity;
	}

	protected ApiResult loadProfile(Void... params) {
		ApiResult result = activity.buddyCache.getCounts(Long.parseLong(activity.uuid));
		return result;
	}

	protected void deliverProfile(ApiResult r) {
		if (r.code == 0) {
			// The data is taken as the two-element {followCount, fanCount} array that updateCounts
			// expects, the same form the follow callbacks build.
			int[] countInfo = (int[]) r.data;
			activity.updateCounts(countInfo);
		} else if (r.hasServerError()) {
			Toast.makeText(activity, r.message, Toast.LENGTH_LONG).show();
		} else if (NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.refresh_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.network_problem,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadProfile(params);
	}

	@Override
	protected void onPostExecute(ApiResult r) {
		deliverProfile(r);
	}
}
