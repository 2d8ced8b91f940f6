/*
 * Retries loading by calling loadMore on PostLikerListActivity when the retry view is tapped.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final PostLikerListActivity activity;

	RetryClickListener(PostLikerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.loadMore();
	}
}
