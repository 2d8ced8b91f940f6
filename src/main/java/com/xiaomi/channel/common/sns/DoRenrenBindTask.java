/*
 * Exchanges an OAuth authorization code for an access token in the background, then passes the
 * token and the account uuid to the UI thread through BindResultRunnable. Any failure is logged
 * and posted to the UI thread as an SnsErrorDialogRunnable instead.
 */
package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;

class DoRenrenBindTask extends AsyncTask<Void, Void, Void> {
  final OAuthWebViewClient client;
  protected String code = "";

  public DoRenrenBindTask(OAuthWebViewClient client, String code) {
    this.client = client;
    this.code = code;
  }

  protected Void exchangeToken(Void... params) {
    try {
      org.scribe.model.Verifier accessTokenRequest = new org.scribe.model.Verifier(code);
      // The scribe service held by the web view client does the exchange; the request token
      // argument is null and the code goes in as the verifier.
      String aToken = this.client.auth.getAccessToken(null, accessTokenRequest).getToken();

      SnsOAuthAndBindActivity activity = this.client.task.activity;
      String uuid = AccountHelper.get(activity).getUuid();

      client.task.activity.runOnUiThread(new BindResultRunnable(this, activity, uuid, aToken));
    } catch (Throwable e) {
      LogUtils.error("SnsOAuthAndBindActivity DoRenrenBindTask ", e);
      this.client.task.activity.runOnUiThread(new SnsErrorDialogRunnable(this));
    }
    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Void doInBackground(Void... params) {
    return exchangeToken(params);
  }
}
