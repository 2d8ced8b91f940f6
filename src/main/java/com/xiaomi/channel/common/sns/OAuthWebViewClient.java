/*
 * Watches navigation inside the OAuth web view. A redirect to either callback prefix ends the web
 * flow: with a code it starts DoRenrenBindTask to exchange it, and without one it closes the
 * activity. Other URLs load normally, and the activity's progress bar is shown while a page loads.
 */
package com.xiaomi.channel.common.sns;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.channel.common.utils.LogUtils;

class OAuthWebViewClient extends WebViewClient {
  final SnsOAuthTask task;
  final org.scribe.oauth.OAuthService auth;
  final String authUrl;

  OAuthWebViewClient(SnsOAuthTask task, org.scribe.oauth.OAuthService request, String url) {
    this.task = task;
    this.auth = request;
    this.authUrl = url;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // true tells the WebView that the app handled the URL, so the callback page itself is never
    // loaded.
    boolean result = true;
    // The query may carry the authorization code, so it is left out of the log.
    LogUtils.error("SnsOAuthAndBindActivity RenrenOAuth20Task shouldOverrideUrlLoading url: "
        + Uri.parse(url).buildUpon().clearQuery().build());
    if (url.startsWith("http://www.chatportal.example") || url.startsWith("http://forum.chatportal.example")) {
      Uri uri = Uri.parse(url);
      String code = uri.getQueryParameter("code");
      // TextUtils.isEmpty covers both a missing code parameter, where getQueryParameter returns
      // null, and an empty one.
      if (TextUtils.isEmpty(code)) {
        this.task.activity.finish();
      } else {
        DoRenrenBindTask bindTask = new DoRenrenBindTask(this, code);
        bindTask.execute();
      }
    } else {
      // For any other URL the base WebViewClient decides, which lets the WebView load it itself.
      result = super.shouldOverrideUrlLoading(view, url);
    }
    return result;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    this.task.activity.progressBar.setVisibility(View.VISIBLE);
    LogUtils.error("SnsOAuthAndBindActivity RenrenOAuth20Task onPageStarted url: " + url);
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    this.task.activity.progressBar.setVisibility(View.GONE);
    super.onPageFinished(this.task.activity.webView, this.authUrl);
  }
}
