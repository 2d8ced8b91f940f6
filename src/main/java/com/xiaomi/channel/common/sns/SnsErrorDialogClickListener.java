/*
 * Handles the OK button of the failure dialog from SnsErrorDialogRunnable by finishing the
 * activity reached through its DoRenrenBindTask owner.
 */
package com.xiaomi.channel.common.sns;

import android.content.DialogInterface;

class SnsErrorDialogClickListener implements DialogInterface.OnClickListener {
	
	final SnsErrorDialogRunnable runnable;
	
	SnsErrorDialogClickListener(final SnsErrorDialogRunnable runnable) {
		super();
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		runnable.owner.client.task.activity.finish();
	}
	
}
