/*
 * Pull-to-refresh for the comment notices. The calls run in order: isRefreshAllowed claims the
 * pulling flag and hides the badge, doRefresh marks the current notices read, fetches the latest
 * ones from the server and saves them on success, and onRefreshDone clears the flag and reports
 * any failure. The fetch result is handed from doRefresh to onRefreshDone through pendingResult.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class NoticePullRefreshListener implements PullRefreshListener {
	final NoticeActivity activity;

	NoticePullRefreshListener (NoticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Holds the last fetch result between doRefresh and onRefreshDone; it stays null until the
	 * first fetch.
	 */
	private ApiResult pendingResult;

	@Override
	public void onPullStart() {
	}

	@Override
	public void onRefreshDone(boolean finishSuccess) {
		// The flag is cleared and errors are reported only once a fetch result exists.
		if (pendingResult != null) {
			activity.pulling = false;
			if (pendingResult.code != 0) {
				if (pendingResult.hasServerError()) {
					Toast.makeText(activity, pendingResult.message, Toast.LENGTH_LONG).show();
				} else {
					if (NetworkUtils.isNetworkConnected(activity)) {
						Toast.makeText(activity, R.string.pull_notice_failed, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public boolean isRefreshAllowed() {
		// A pull already in progress blocks a second one.
		if (activity.pulling) {
			return false;
		}
		activity.pulling = true;
		// The badge is hidden up front because the refresh marks these notices read.
		activity.messageUnreadCnt.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean doRefresh() {
		DbAccessor.markNoticesRead(activity.messageDeleteTypes);

		// Then fetch the latest notices from server.
		pendingResult = activity.topicApi.getMessageBundle(activity.messageDeleteTypes);
		// Only a successful fetch is saved; a failure leaves the database as it was and is
		// reported in onRefreshDone.
		if (pendingResult.code == 0) {
			DbAccessor.saveNotices((List) pendingResult.data);
		}
		return true;
	}
}
