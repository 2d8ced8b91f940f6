/*
 * Keeps the folder screen's status views in step with a finished load. It reaches that screen
 * through owner.adapter.activity, so the click listener's adapter and activity must already be set
 * when a result arrives.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LrcFolderLoadResultCallback implements ResultListener {
	final ItemClickListener owner;

	LrcFolderLoadResultCallback(ItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
    public void onResult(boolean success, LoadState status) {
		// The empty view is hidden on every result, so neither outcome shows it from here.
		owner.adapter.activity.emptyView.setVisibility(View.GONE);
		// Loading view is hidden only when the load succeeded and the cursor has rows. A failure
		// or an empty folder leaves it visible.
		if (success && owner.adapter.activity.adapter.getCursor().getCount() > 0)
			owner.adapter.activity.loadingView.setVisibility(View.GONE);
		else
			owner.adapter.activity.loadingView.setVisibility(View.VISIBLE);
    }
}
