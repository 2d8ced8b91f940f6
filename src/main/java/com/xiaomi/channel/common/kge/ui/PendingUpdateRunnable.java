/*
 * Runs the update posted by ScheduledUpdate. It clears the pending slot first, so a later release
 * can post again, then reloads the panel.
 */
package com.xiaomi.channel.common.kge.ui;

class PendingUpdateRunnable implements Runnable {
	final ScheduledUpdate scheduledUpdate;

	PendingUpdateRunnable(ScheduledUpdate scheduledUpdate) {
		this.scheduledUpdate = scheduledUpdate;
	}

	@Override
	public void run() {
		this.scheduledUpdate.pendingRunnable = null;
		MusicListPanel.reloadPage(this.scheduledUpdate.panel, null);
	}
}
