package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;

/**
 * Builds the authorization request off the UI thread and points the activity's web view at its
 * URL.
 */
class SnsOAuthTask extends AsyncTask<Void, Void, Void> {
  final SnsOAuthAndBindActivity activity;

  SnsOAuthTask(SnsOAuthAndBindActivity activity) {
    this.activity = activity;
  }

  protected Void loadAuthPage(Void... arg0) {
    // Build the OAuth service and open its authorization page in the web view.
    final a.b.e.b request = new a.b.a.a_2()
        .a(this.activity.callbackClass)
        .b(this.activity.appKey)
        .c(this.activity.appSecret)
        .d("publish_feed,send_message")
        .a(this.activity.callbackUrl)
        .a();
    String url = request.a(null);

    // The client is installed before loadUrl so that the first redirect is already intercepted.
    this.activity.runOnUiThread(() -> {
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
