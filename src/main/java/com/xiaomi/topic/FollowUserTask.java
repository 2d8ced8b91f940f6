/*
 * Sends a follow request for one user on a background thread and reports through FollowCallback.
 * onStart fires in onPreExecute, then onSuccess with the returned integer flags, or onFailure
 * after a toast. On success it also marks the local buddy list as stale through
 * BuddySelectActivity.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ui.BuddySelectActivity;

public class FollowUserTask extends AsyncTask<Void, Void, ApiResult> {

	private final TopicApi service;
	private final Context context;
	private final long userId;
	private final FollowCallback listener;

	public FollowUserTask(Context context, long userId, FollowCallback listener) {
		service = new TopicApi(context);
		this.context = context;
		this.userId = userId;
		this.listener = listener;
	}

	protected ApiResult fetchInBackground(Void... params) {
		return service.followFriend(this.userId);
	}

	protected void handleResult(ApiResult result) {
		if (result.code == 0) {
			// The cast and unboxing need an Integer payload whenever the code is 0.
			this.listener.onSuccess((Integer) result.data);
			BuddySelectActivity.setLocalBuddyDirty(this.context, true);
		} else {
			// A server error that carries a message shows that message as a long toast. Any other
			// failure shows the generic string as a short toast. onFailure runs after either one.
			if (result.hasServerError()) {
				Toast.makeText(this.context, result.message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.context, R.string.request_follow_failed, Toast.LENGTH_SHORT).show();
			}
			this.listener.onFailure();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return fetchInBackground(params);
	}

	@Override
	protected void onPostExecute(ApiResult params) {
		handleResult(params);
	}

	@Override
	protected void onPreExecute() {
		this.listener.onStart();
	}

}
