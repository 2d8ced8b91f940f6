/*
 * Loads the user's details and their relation to the current user in the background, each only if
 * requested. It then applies the results on the UI thread. A network toast appears if any
 * requested part failed. Otherwise the profile and the follow button are refreshed from what
 * loaded.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.RelationInfo;

/**
 * 初始化加载任务。
 */
class InitLoadTask extends AsyncTask<Void, Void, Pair> {

	final PersonalPageActivity activity;

	// 加载用户详情
	final boolean refreshUser;
    
    // 加载关系
	final boolean loadTopic;

	InitLoadTask(PersonalPageActivity activity, boolean refreshUser,
			boolean loadRelation) {
		this.activity = activity;
		this.refreshUser = refreshUser;
		this.loadTopic = loadRelation;
	}

	/**
	 * Runs on the worker thread. An unrequested part stays false or null, so applyResult can tell
	 * it was skipped.
	 */
	protected Pair queryData(Void... params) {
		boolean isProfileReady = false;
		if (refreshUser) {
			isProfileReady = activity.fetchBuddyDetail();
		}
		ApiResult relationResult = null;
		if (loadTopic) {
			// The relation lookup parses uuid as an int, unlike the long parsing in the follow and
			// count tasks.
			relationResult = activity.buddyCache.getRelation(Integer
					.parseInt(activity.uuid));
		}
		return new Pair(isProfileReady, relationResult);
	}

	protected void applyResult(Pair result) {
        super.onPostExecute(result);
        // The follow button is reset and loadTask cleared before the results are checked, so both
        // happen even when the toast path is taken.
        activity.followButton.showAction();
		activity.loadTask = null;
		boolean isProfileReady = (Boolean) result.first;
		ApiResult relationResult = (ApiResult) result.second;

		// relationResult.code is read only when loadTopic is true, which is the only case where
		// the result is non-null.
		if ((refreshUser && !isProfileReady)
				|| (loadTopic && relationResult.code != 0)) {
			Toast.makeText(activity, R.string.network_problem,
					Toast.LENGTH_SHORT).show();
		} else {
			if (isProfileReady) {
				activity.setupProfile();
				// The header is refreshed only while tab 0 is showing.
				if (activity.currentTab == 0) {
					activity.refreshHeader();
				}
			}
			if (relationResult != null
					&& relationResult.code == 0) {
				activity.updateFollowButton((RelationInfo)relationResult.data);
			}
		}
	}

	@Override
	protected Pair doInBackground(Void... params) {
		return queryData(params);
	}

	@Override
	protected void onPostExecute(Pair result) {
		applyResult(result);
	}
}
