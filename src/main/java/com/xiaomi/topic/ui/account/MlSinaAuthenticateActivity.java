/*
 * Runs Sina Weibo sign-in in a WebView and returns RESULT_OK to its caller when it or an activity
 * it started succeeds. onCreate sets up the title bar and a JavaScript-enabled WebView with
 * cookies cleared, gives navigation to SinaWebViewClient, and starts SinaLocationFetchTask. Both
 * helpers receive this activity, and finishWithOk is package-visible so they can reach it.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.topic.R;

import java.util.Map;

public class MlSinaAuthenticateActivity extends Activity {
  /**
   * Taken from CommonApplication.nextSequence() when the class loads; callers such as
   * TopicLoginLauncherActivity pass it to startActivityForResult.
   */
  public static final int requestCode = CommonApplication.nextSequence();
  
  protected WebView webView;
  protected String url;
  protected Map extraParams;
  
  public MlSinaAuthenticateActivity() {
    // BuildFlags.isTest picks one of two hosts for each new instance.
    url = BuildFlags.isTest ? "https://api.preview.service.example/sts" : "https://api.service.example/sts";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ml_sina_authenticate_activity);
    
    TitleBarCommon titlebar  = (TitleBarCommon) findViewById(R.id.title_bar);
    titlebar.setTitle(R.string.sns_sina_weibo);
    titlebar.setTitleColor(getResources().getColorStateList(R.color.class_B));

    webView = (WebView) findViewById(R.id.webview);
    webView.requestFocus();
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    // Clearing every cookie first means the WebView cannot reuse a stored sign-in session.
    cookieManager.removeAllCookie();
    webView.setWebViewClient(new SinaWebViewClient(this));
    
    new SinaLocationFetchTask(this).execute();
  }
  
  final void finishWithOk() {
    setResult(RESULT_OK);
    finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any RESULT_OK from a started activity, whatever its request code, ends this one with
    // RESULT_OK; other results leave it open.
    if (resultCode == Activity.RESULT_OK) {
      finishWithOk();
    }
  }
}
