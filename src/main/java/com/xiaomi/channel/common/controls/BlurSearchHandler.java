/*
 * Each message, whatever its content, starts one SchoolSearchRequest for the current searchText
 * and pageIndex, feeding searchAdapter.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.channel.common.network.ServerUrls;

class BlurSearchHandler extends Handler {
	final GuideFindBlurActivity activity;

	BlurSearchHandler(GuideFindBlurActivity paramGuideFindBlurActivity) {
		this.activity = paramGuideFindBlurActivity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		// Clears loading before the next page request starts.
		this.activity.loading = false;
		SchoolSearchRequest localSearchTask = new SchoolSearchRequest();
		// Combined: type 1 searches schools with filterCodes, type 2 corporations with
		// filterCodes, type 3 schools with filterCode, and any other value corporations with
		// filterCode.
		int i = this.activity.actionType;
		String url = ServerUrls.searchCorporationsUrl;
		// actionType 1 and 3 search schools and the rest search corporations. Types 1 and 2 send
		// filterCodes instead of filterCode.
		if ((1 == i) || (3 == this.activity.actionType))
			url = ServerUrls.searchSchoolsUrl;
		int j = this.activity.actionType;
		String code = this.activity.filterCode;
		if ((1 == j) || (2 == this.activity.actionType))
			code = this.activity.filterCodes;
		localSearchTask.init(this.activity, url, this.activity.searchText,
				this.activity.pageIndex, code, this.activity.searchAdapter,
				1);
		localSearchTask.start();
	}
}
