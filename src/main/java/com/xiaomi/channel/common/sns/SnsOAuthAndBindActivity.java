/*
 * Starts an OAuth bind for the SNS type named in the intent: it picks the handler class, key,
 * secret, callback URL and title for that type, prepares a JavaScript-enabled WebView with all
 * cookies removed, and launches the matching load task. Both Weibo types use SnsOAuthLoadTask and
 * RE uses SnsOAuthTask; any other type starts no task and leaves the progress bar showing.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.utils.NetworkUtils;

public class SnsOAuthAndBindActivity extends Activity {
  protected String bindType = "";
  /**
   * Handler class for the chosen type; stays null for a type that matches no branch.
   */
  protected Class callbackClass = null;
  protected WebView webView;
  protected String appKey = "";
  protected String appSecret = "";
  protected String callbackUrl = "";
  protected TitleBarCommon titleBar = null;
  protected ProgressBar progressBar;

  /**
   * Only the two Weibo types and RE fill the key and secret. Any other type leaves them "", so the
   * check receives false. A null bindType matches nothing. This also sets the title, so titleBar must
   * already be found.
   */
  protected void initBindConfig() {
    bindType = getIntent().getStringExtra("extra_bind_type");
    if(SnsTypeRegistry.SINA_WEIBO.equalsIgnoreCase(bindType) ||
        SnsTypeRegistry.SINA_WEIBO_MIBA.equalsIgnoreCase(bindType)){
      callbackClass = weibo.sdk.oauth.api.WeiboOAuthHandler.class;
      CommonApplication application = (CommonApplication) getApplicationContext();
      appKey = application.getBaseUrl();
      appSecret = application.getOptionalKey();
      callbackUrl = "http://forum.example";
      titleBar.setTitleRes(StringRes.sns_sina_weibo);
    } else if (SnsTypeRegistry.RE.equalsIgnoreCase(bindType)) {
      callbackClass = renren.api.RenrenOAuthHandler.class;
      CommonApplication application = (CommonApplication) getApplicationContext();
      appKey = application.getBaseUrl();
      appSecret = application.getOptionalKey();
      callbackUrl = "http://www.chatportal.example";
      titleBar.setTitleRes(StringRes.sns_re);
    }
    NetworkUtils.checkBindConfig(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.sns_oauth_and_bind);

    // Both views are found before initBindConfig, which sets the title on titleBar.
    titleBar = (TitleBarCommon) this.findViewById(IdRes.title_bar);
    progressBar = (ProgressBar) findViewById(IdRes.oauth_progress);

    initBindConfig();

    // The WebView is prepared after the config is read and before either task is created.
    webView = (WebView) findViewById(IdRes.oauth_web_view);
    webView.requestFocus();
    WebSettings ws = webView.getSettings();
    ws.setJavaScriptEnabled(true);
    // The sync manager is created before CookieManager is used; every cookie is then removed so no
    // earlier session reaches the login page.
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();
    progressBar.setVisibility(View.VISIBLE);

    // Uses the same case-insensitive matching as initBindConfig, so the task started agrees with
    // the config loaded.
    if(SnsTypeRegistry.SINA_WEIBO.equalsIgnoreCase(bindType) ||
       SnsTypeRegistry.SINA_WEIBO_MIBA.equalsIgnoreCase(bindType)){
      new SnsOAuthLoadTask(this).execute();
    } else if(SnsTypeRegistry.RE.equalsIgnoreCase(bindType)){
        new SnsOAuthTask(this).execute();
    }
  }
}
