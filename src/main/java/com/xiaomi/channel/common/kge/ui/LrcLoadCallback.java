/*
 * Load-finished callback for the lyric file selector: whatever the success flag or load state, it
 * hides both the empty view and the loading view.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LrcLoadCallback implements ResultListener {
	final UserCustomLrcFileSelectorActivity activity;

	LrcLoadCallback(UserCustomLrcFileSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success, LoadState hint) {
		activity.emptyView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.GONE);
	}
}
