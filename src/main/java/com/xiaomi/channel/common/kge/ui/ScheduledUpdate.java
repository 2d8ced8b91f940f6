package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.Releasable;

/**
 * Coalesces data-change notifications into a single UI-thread cursor reload.
 */
class ScheduledUpdate implements Releasable {

	final MusicListPanel panel;
	/**
	 * This is non-null while an update is posted and has not run yet.
	 */
	Runnable pendingRunnable;

	ScheduledUpdate(MusicListPanel panel) {
		this.panel = panel;
		this.pendingRunnable = null;
	}

	// Posts at most one update to the UI thread until the pending one has run.
	@Override
	public void release() {
		if (this.pendingRunnable == null) {
			this.pendingRunnable = new PendingUpdateRunnable(this);
			panel.activity.runOnUiThread(this.pendingRunnable);
		}
	}

}
