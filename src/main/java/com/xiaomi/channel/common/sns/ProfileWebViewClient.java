/*
 * Drives the profile page's loading display: a started load shows the progress bar and hides the
 * page container, a finished or failed load does the reverse, and each of these events reapplies
 * the activity's WebView settings.
 */
package com.xiaomi.channel.common.sns;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProfileWebViewClient extends WebViewClient {
  final SnsProfileWebViewActivity activity;
  ProfileWebViewClient(SnsProfileWebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Loading the URL here and returning true keeps link navigation inside this WebView instead of
    // handing it to another app.
    view.loadUrl(url);
    activity.configureWebView(activity.webView);
    return true;
  }

  @Override
  public void onPageFinished(WebView webview, String url) {
    activity.progressBar.setVisibility(View.GONE);
    activity.container.setVisibility(View.VISIBLE);
    super.onPageFinished(webview, url);
    activity.configureWebView(activity.webView);
  }

  @Override
  public void onPageStarted(WebView webview, String url, Bitmap favicon) {
    activity.progressBar.setVisibility(View.VISIBLE);
    activity.container.setVisibility(View.GONE);
    super.onPageStarted(webview, url, favicon);
    activity.configureWebView(activity.webView);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // Errors also reveal the container, so a failed load does not leave the spinner on screen.
    activity.progressBar.setVisibility(View.GONE);
    activity.container.setVisibility(View.VISIBLE);
    super.onReceivedError(view, errorCode, description, failingUrl);
    activity.configureWebView(activity.webView);
  }
}
