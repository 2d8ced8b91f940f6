/*
 * Posted to the UI thread by SnsTokenFetchTask after a token is fetched, and starts the bind
 * request with the fetched values and the bind type of the OAuth activity.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;

import java.util.Objects;

class SnsBindSuccessRunnable implements Runnable {
	
	final SnsTokenFetchTask task;
	final String record;
	final Activity activity;
	final String accountName;
	
	SnsBindSuccessRunnable(final SnsTokenFetchTask task, final Activity activity, final String record, final String
			accountName) {
		this.task = task;
		this.activity = activity;
		this.record = record;
		this.accountName = accountName;
	}
	
	/**
	 * record goes in as the user id and the activity's bindType as the SNS type, with
	 * postMessageEnabled true and no callback.
	 */
	@Override
	public void run() {
		(new SnsBindResultTask(this, Objects.requireNonNull(SnsTypeRegistry.getInstance()), activity, record,
				task.client.task.activity.bindType, "", accountName, accountName, true, null))
				.execute();
	}
	
}
