/*
 * Requests the next result page through scheduleRefresh when the list reaches its end.
 */
package com.xiaomi.channel.common.controls;

import android.widget.AbsListView;

class BlurScrollListener implements AbsListView.OnScrollListener {
	final GuideFindBlurActivity activity;

	BlurScrollListener(
			GuideFindBlurActivity paramGuideFindBlurActivity) {
		this.activity = paramGuideFindBlurActivity;
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int i,
			int visibleItemCount, int j) {
		// Only loads when the count is below pageNumber and the last row is visible. Setting
		// hasMore first blocks repeat requests until it is reset.
		if ((!activity.hasMore)
				&& (activity.items.size() < activity.pageNumber)
				&& (i + visibleItemCount >= j)) {
			// For example, with the first visible row 10, 8 rows visible and 18 in total, 10 + 8 ≥
			// 18, so a page is requested.
			this.activity.hasMore = true;
			this.activity.scheduleRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
	}
}
