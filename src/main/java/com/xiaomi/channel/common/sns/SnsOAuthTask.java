/*
 * Prepares the OAuth web login. In the background it builds the scribe service from the activity's
 * provider class, key, secret and callback URL, and computes the authorization URL. It then moves
 * to the UI thread, where WebView calls must run, to install an OAuthWebViewClient and load that
 * URL.
 */
package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;

class SnsOAuthTask extends AsyncTask<Void, Void, Void> {
  final SnsOAuthAndBindActivity activity;

  SnsOAuthTask(SnsOAuthAndBindActivity activity) {
    this.activity = activity;
  }

  protected Void loadAuthPage(Void... arg0) {
    // Build the OAuth service and open its authorization page in the web view.
    final org.scribe.oauth.OAuthService request = new org.scribe.builder.ServiceBuilder()
        .provider(this.activity.callbackClass)
        .apiKey(this.activity.appKey)
        .apiSecret(this.activity.appSecret)
        .scope("publish_feed,send_message")
        .callback(this.activity.callbackUrl)
        .build();
    String url = request.getAuthorizationUrl(null);

    this.activity.runOnUiThread(() -> {
      // The client gets this task so it can reach the activity later, and the same service so the
      // code exchange uses the same key and callback.
      this.activity.webView.setWebViewClient(new OAuthWebViewClient(this, request, url));
      this.activity.webView.loadUrl(url);
    });

    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Void doInBackground(Void... arg0) {
    return loadAuthPage(arg0);
  }
}
