/*
 * Shows the page named by the intent's data URI in a full-screen WebView with wide viewport and
 * overview mode, optionally installing cookies for that URI first.
 */
package com.xiaomi.channel.common.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * An activity used display web page.
 * 
 */
public class WebViewActivity extends Activity {

    private void setCookies(String url, ArrayList<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        for(String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        setContentView(webView);
        ViewGroup.LayoutParams webViewLayoutParams = webView.getLayoutParams();

        // The layout params are read after setContentView, so the WebView already has params to
        // adjust.
        webViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Cookies are set only when the "setting_cookie" extra has no string value but does have a
        // string-list value; each list entry is set for the same data URI.
        if (TextUtils.isEmpty(getIntent().getStringExtra("setting_cookie"))
                && getIntent().getStringArrayListExtra("setting_cookie") != null) {
            setCookies(getIntent().getDataString(),
                    getIntent().getStringArrayListExtra("setting_cookie"));
        }

        webView.loadUrl(getIntent().getDataString());
    }
}
