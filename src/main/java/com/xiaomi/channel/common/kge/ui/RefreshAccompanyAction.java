/*
 * Answers a pull-to-refresh on a MusicListPanel by asking the MediaCache singleton to refresh the
 * panel. RefreshAccompanyResultCallback ends the gesture when results arrive. A toast appears when
 * storage is unavailable or busy, and the refresh is still requested.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.utils.NetworkUtils;

class RefreshAccompanyAction implements PullRefreshCallback {

	final MusicListPanel panel;

	RefreshAccompanyAction(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onRefresh() {
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(panel.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
        }
        MediaCache.getInstance().refresh(panel, null, new RefreshAccompanyResultCallback(this), null);
	}

}
