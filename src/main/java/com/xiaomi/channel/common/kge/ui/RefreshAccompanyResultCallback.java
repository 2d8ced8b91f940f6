/*
 * Ends a pull-to-refresh started by RefreshAccompanyAction. The list's refresh indicator stops
 * whatever the outcome. The no-more footer is hidden only when the refresh succeeded and the
 * adapter's cursor has rows.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class RefreshAccompanyResultCallback implements ResultListener {

	final RefreshAccompanyAction action;

	RefreshAccompanyResultCallback(RefreshAccompanyAction action) {
		this.action = action;
	}

	@Override
	public void onResult(boolean success, LoadState loadState) {
		this.action.panel.listView.onRefreshComplete();
        if (success && this.action.panel.adapter.getCursor().getCount() > 0) {
        	this.action.panel.noMoreView.setVisibility(View.GONE);
        } else {
        	this.action.panel.noMoreView.setVisibility(View.VISIBLE);
        }
	}

}
