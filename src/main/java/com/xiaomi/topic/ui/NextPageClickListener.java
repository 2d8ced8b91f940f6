/*
 * Requests the page after the last one loaded. pageNumber advances only when PageLoadTask accepts
 * that page's results.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * 加载更多。
 */
class NextPageClickListener implements View.OnClickListener {

	final PersonalPageActivity activity;

	NextPageClickListener (PersonalPageActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.loadPage(activity.pageNumber + 1);
	}
}
