/*
 * WebView client that shows a progress bar while a page loads and routes links by scheme. sms:
 * links open a send-to intent and miliao: links a view intent. Other URLs load in the same
 * WebView.
 */
package com.xiaomi.channel.common.controls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebShareClient extends WebViewClient {
	final WebShareActivity activity;

    WebShareClient(WebShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE hides the bar but keeps its layout space.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // about:blank is swallowed: nothing loads and nothing launches.
        if (!url.equalsIgnoreCase("about:blank")) {
            if (url.startsWith("sms:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No messaging app is installed; the link is ignored.
                }
            } else if (url.startsWith("miliao:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW",uri);
                this.activity.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
        }
        // Returning true means the WebView never loads a URL by itself; only the explicit loadUrl
        // above does.
        return true;
    }
}
