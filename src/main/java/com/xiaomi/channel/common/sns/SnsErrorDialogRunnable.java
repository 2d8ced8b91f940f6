/*
 * Shows an operation-failed alert on the activity reached through its DoRenrenBindTask owner, and
 * pressing OK finishes that activity. It builds a dialog, so it has to run on the UI thread.
 */
package com.xiaomi.channel.common.sns;

import android.app.AlertDialog;

import com.xiaomi.channel.common.StringRes;

class SnsErrorDialogRunnable implements Runnable {
	
	final DoRenrenBindTask owner;
	
	SnsErrorDialogRunnable(final DoRenrenBindTask owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				owner.client.task.activity);
		builder.setMessage(StringRes.operation_failed);
		builder.setPositiveButton(StringRes.ok,
				new SnsErrorDialogClickListener(this));
		builder.show();
	}
	
}
