/*
 * Completes a MediaCache load-more started by SelectAccompanyPermissionCallback. It hands the
 * resulting LoadState to the panel list's onLoadMoreComplete without checking success, so failures
 * go the same way.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class SelectAccompanyResultCallback implements ResultListener {

	final SelectAccompanyPermissionCallback callback;

	SelectAccompanyResultCallback(SelectAccompanyPermissionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(boolean success, LoadState state) {
		this.callback.panel.listView.onLoadMoreComplete(state);
	}

}
