/*
 * Ends a row's download display: clears its view tag, hides the progress text, and notifies the
 * owner's refresh callback when one is set.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {

	final SongDownloadProgressListener holder;

	HideProgressRunnable(SongDownloadProgressListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.view.setTag(null);
		holder.progressText.setVisibility(View.GONE);

		if (holder.owner.refreshCallback != null) {
			holder.owner.refreshCallback.onDismiss();
		}
	}
}
