/*
 * Cancels the given FriendActionTask, interrupting its thread if running, when the progress dialog
 * it listens to is cancelled.
 */
package com.xiaomi.channel.common.network.friend;

import android.content.DialogInterface;

class FriendActionCancelListener implements DialogInterface.OnCancelListener {
	final FriendActionTask task;

	FriendActionCancelListener(FriendActionTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
