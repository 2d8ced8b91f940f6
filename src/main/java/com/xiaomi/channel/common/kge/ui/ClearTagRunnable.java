/*
 * Clears the listener's view tag, then notifies the owner's refresh callback if one is set;
 * progress views are left untouched.
 */
package com.xiaomi.channel.common.kge.ui;

class ClearTagRunnable implements Runnable {

	final SongDownloadProgressListener holder;

	ClearTagRunnable(SongDownloadProgressListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.view.setTag(null);
		if (holder.owner.refreshCallback != null) {
			holder.owner.refreshCallback.onDismiss();
		}
	}
}
