/*
 * Shows shared web content in a WebView configured from the launching intent. When key_is_url is
 * true (the default), it loads share_url by GET if key_type is 1 (the default), and otherwise by
 * POST with the key_post_params string as the body. When key_is_url is false, it renders the
 * key_data HTML string directly. Page and download events go to WebShareClient and
 * WebDownloadListener, each given this activity.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

/**
 * A lightweight Web viewer activity for web sharing.
 */
public class WebShareActivity extends Activity {
    private WebView webView;
    private String shareUrl;
    private int shareType;
    private String postParams;
    private String htmlData;
    private boolean isUrl = true;
    /**
     * Package-visible, unlike the other fields, and hidden until something shows it.
     */
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.web_share_activity);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        webView = (WebView) findViewById(IdRes.web_view);
        // Wide viewport with overview mode lays pages out at their own width and zooms out to fit
        // the screen; zooming is enabled with built-in controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebShareClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        Intent intent = getIntent();
        isUrl = intent.getBooleanExtra("key_is_url", true);
        if (isUrl) {
            shareUrl = intent.getStringExtra("share_url");
            shareType = intent.getIntExtra("key_type", 1);
            if (shareType == 1) {
                webView.loadUrl(shareUrl);
            } else {
                postParams = intent.getStringExtra("key_post_params");
                // getBytes uses the platform default charset; a missing key_post_params extra
                // throws NullPointerException here.
                webView.postUrl(shareUrl, postParams.getBytes());
            }
        } else {
            htmlData = intent.getStringExtra("key_data");
            // With a null base URL the page loads as about:blank, so relative links and resources
            // in the HTML do not resolve.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }
}
