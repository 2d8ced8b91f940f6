/*
 * Shows an SNS profile page from the intent's "url" extra in a WebView built in code and kept in a
 * hidden container until loading ends. The title is the "screenName" extra, or the Weibo title
 * when that is empty. ProfileWebViewClient toggles the progress bar and container and calls
 * configureWebView on each page event. Back steps through page history before leaving, and on exit
 * the WebView is detached and destroyed.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.utils.StatHelper;

public class SnsProfileWebViewActivity extends Activity {
  WebView webView;
  FrameLayout container;
  ProgressBar progressBar;

  /**
   * Ignores its parameter and configures the webView field, so it must run after that field is
   * assigned.
   */
  final void configureWebView(WebView webView) {
    this.webView.requestFocus();
    WebSettings ws = this.webView.getSettings();
    // A desktop Chrome user agent, so sites see a desktop browser rather than a mobile one.
    ws.setUserAgentString("Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US)" +
    		" AppleWebKit/534.3 (KHTML, like Gecko) Chrome/6.0.464.0 Safari/534.3");
    ws.setJavaScriptEnabled(true);
    ws.setAppCacheEnabled(true);
    ws.setDatabaseEnabled(true);
    ws.setBuiltInZoomControls(true);

    // A wide viewport with zoom controls lets a desktop-width page be scaled on the phone.
    ws.setUseWideViewPort(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before setContentView, as Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(LayoutRes.sns_profile_web_view);
    StatHelper.trackEvent(this, 2378);

    webView = new WebView(SnsProfileWebViewActivity.this);
    container = (FrameLayout) findViewById(IdRes.profile_web_container);
    // Stays hidden until ProfileWebViewClient reports that the page finished or failed.
    container.setVisibility(View.GONE);
    webView.setWebChromeClient(new ProfileChromeClient(SnsProfileWebViewActivity.this));
    webView.setWebViewClient(new ProfileWebViewClient(SnsProfileWebViewActivity.this));
    configureWebView(webView);
    container.addView(webView);

    // Found before loadUrl, because the client's onPageStarted uses progressBar.
    progressBar = (ProgressBar) findViewById(IdRes.profile_progress);

    String url = getIntent().getStringExtra("url");
    String title = getIntent().getStringExtra("screenName");

    TitleBarCommon titleBar = (TitleBarCommon) findViewById(IdRes.title_bar);
    if(TextUtils.isEmpty(title)) {
      titleBar.setTitleRes(StringRes.sns_sina_weibo);
    } else {
      titleBar.setTitleText(title);
    }
    webView.loadUrl(url);
    webView.requestFocus();
  }
  @Override
  protected void onDestroy() {
    // The view is taken out of its container before destroy releases it.
    if (webView != null) {
      container.removeView(webView);
      webView.destroy();
    }
    super.onDestroy();
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes back while the page has history; otherwise the default handling closes the
    // activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  protected void onPause() {
    super.onPause();
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
  @Override
  protected void onStart() {
    super.onStart();
  }
  @Override
  protected void onStop() {
    super.onStop();
  }
}
