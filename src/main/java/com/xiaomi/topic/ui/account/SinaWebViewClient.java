/*
 * Watches page loads in the sign-in web view. Once a url starting with passBaseUrl appears, it
 * hands that url to a new SinaLoginTask instead of showing it, and all other urls load normally.
 */
package com.xiaomi.topic.ui.account;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.channel.common.network.ServerUrls;

class SinaWebViewClient extends WebViewClient {

    final MlSinaAuthenticateActivity activity;

    SinaWebViewClient(MlSinaAuthenticateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // When the redirect arrives as a page start, the view is hidden and loading is stopped so
        // the page never renders.
        if (url.startsWith(ServerUrls.passBaseUrl)) {
            view.setVisibility(View.GONE);
            view.stopLoading();
            new SinaLoginTask(activity, url).execute();
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(ServerUrls.passBaseUrl)) {
            // Returning true tells the WebView this url was handled here and should not be loaded.
            new SinaLoginTask(activity, url).execute();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
