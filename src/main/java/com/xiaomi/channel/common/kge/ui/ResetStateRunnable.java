/*
 * Failure path for a download row: clears the tag and notifies the refresh callback like the other
 * runnables, then leaves the progress text visible showing the download-failed string.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

class ResetStateRunnable implements Runnable {

	final SongDownloadProgressListener holder;

	ResetStateRunnable(SongDownloadProgressListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.view.setTag(null);
		if (holder.owner.refreshCallback != null) {
			holder.owner.refreshCallback.onDismiss();
		}

		holder.progressText.setVisibility(View.VISIBLE);
		holder.progressText.setText(StringIds.download_failed);
	}
}
