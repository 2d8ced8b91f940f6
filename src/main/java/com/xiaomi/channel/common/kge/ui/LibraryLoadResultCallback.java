/*
 * After a MusicListPanel load, always hides the empty view and then sets the no-more footer. The
 * footer is hidden when the load succeeded with rows in the adapter's cursor, and shown on failure
 * or an empty result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LibraryLoadResultCallback implements ResultListener {

	final MusicListPanel panel;

	LibraryLoadResultCallback(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(boolean success, LoadState loadState) {
		this.panel.emptyView.setVisibility(View.GONE);
        if (success && this.panel.adapter.getCursor().getCount() > 0) {
        	this.panel.noMoreView.setVisibility(View.GONE);
        } else {
        	this.panel.noMoreView.setVisibility(View.VISIBLE);
        }
	}
}
