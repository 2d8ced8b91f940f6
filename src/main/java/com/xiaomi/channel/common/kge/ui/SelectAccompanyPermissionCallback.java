/*
 * Handles a load-more request on a MusicListPanel. When storage is unavailable or busy, it shows a
 * toast and returns without loading. Otherwise it asks the MediaCache singleton for more rows, and
 * SelectAccompanyResultCallback completes the list's load-more state.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.LoadMoreTrigger;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SelectAccompanyPermissionCallback implements LoadMoreTrigger {

	final MusicListPanel panel;

	SelectAccompanyPermissionCallback(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onLoadMore() {
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(panel.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaCache.getInstance().loadMore(panel, null, new SelectAccompanyResultCallback(this), null);
	}

}
