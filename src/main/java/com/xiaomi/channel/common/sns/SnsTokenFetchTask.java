/*
 * Exchanges the OAuth code for an access token on a background thread, using the Scribe service
 * held by the web view client. It reads the account uuid, then posts a SnsBindSuccessRunnable with
 * the uuid and token to the UI thread, or a SnsBindErrorRunnable if any step throws.
 */
package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;

class SnsTokenFetchTask extends AsyncTask<Void, Void, Void> {
	
	String code = "";
	final SnsOAuthWebViewClient client;

	public SnsTokenFetchTask(final SnsOAuthWebViewClient client, final String code) {
		super();
		this.client = client;
		this.code = code;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			org.scribe.model.Verifier param = new org.scribe.model.Verifier(code);
			String token = client.client.getAccessToken(null, param).getToken();
			final SnsOAuthAndBindActivity owner = client.task.activity;
			String userId = AccountHelper.getInstance(owner).getUuid();
			client.task.activity.runOnUiThread(new SnsBindSuccessRunnable(
					this, owner, userId, token));
		} catch (Throwable e) {
			// Catching Throwable sends every failure, including token or account lookup errors, to
			// the error dialog instead of ending the task silently.
			LogUtils.error("SnsOAuthAndBindActivity DoBindTask ", e);
			client.task.activity.runOnUiThread(new SnsBindErrorRunnable(this));
		}
		return null;
	}
}
