/*
 * Runs on the UI thread after SnsTokenFetchTask fails and shows an operation-failed alert on the
 * OAuth activity, with the OK button handled by a FinishOnClickListener built from this runnable.
 */
package com.xiaomi.channel.common.sns;

import android.app.AlertDialog;

import com.xiaomi.channel.common.StringRes;

class SnsBindErrorRunnable implements Runnable {
	
	final SnsTokenFetchTask task;
	
	SnsBindErrorRunnable(final SnsTokenFetchTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				task.client.task.activity);
		builder.setMessage(StringRes.operation_failed);
		builder.setPositiveButton(StringRes.ok,
				new FinishOnClickListener(this));
		builder.show();
	}
	
}
