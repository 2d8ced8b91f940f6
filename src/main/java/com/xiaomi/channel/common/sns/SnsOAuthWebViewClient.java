/*
 * Watches the OAuth pages loaded in the activity's web view. A progress bar is shown while a page
 * loads and hidden when it finishes. Any navigation to the activity's callbackUrl is caught by
 * prefix match and its code query parameter is read: a non-empty code starts a SnsTokenFetchTask
 * with the stored Scribe service, while a missing or empty code finishes the activity. The same
 * check runs in both onPageStarted and shouldOverrideUrlLoading.
 */
package com.xiaomi.channel.common.sns;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.channel.common.utils.LogUtils;

class SnsOAuthWebViewClient extends WebViewClient {
	
	final SnsOAuthLoadTask task;
	final org.scribe.oauth.OAuthService client;
	final String authUrl;
	
	SnsOAuthWebViewClient(final SnsOAuthLoadTask task, final org.scribe.oauth.OAuthService client, final String authUrl) {
		super();
		this.task = task;
		this.client = client;
		this.authUrl = authUrl;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		task.activity.progressBar.setVisibility(View.GONE);
		// The stored authorization URL is passed to the superclass rather than the url that
		// finished.
		super.onPageFinished(task.activity.webView, authUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtils.error("SnsOAuthAndBindActivity onPageStarted url: " + url);
		task.activity.progressBar.setVisibility(View.VISIBLE);
		
		if (url.startsWith(task.activity.callbackUrl)) {
			// Hides the web view and stops the load so the callback page itself is never shown.
			view.setVisibility(View.GONE);
			view.stopLoading();				
			Uri uri = Uri.parse(url);
			String code = uri.getQueryParameter("code");
			if (TextUtils.isEmpty(code)) {
				task.activity.finish();
			} else {
				(new SnsTokenFetchTask(this, code)).execute();
			}
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.error("SnsOAuthAndBindActivity shouldOverrideUrlLoading url: " + url);

		if (url.startsWith(task.activity.callbackUrl)) {
			Uri uri = Uri.parse(url);
			String code = uri.getQueryParameter("code");
			if (TextUtils.isEmpty(code)) {
				task.activity.finish();
			} else {
				(new SnsTokenFetchTask(this, code)).execute();
			}
			// Returning true keeps the web view from loading the callback URL itself.
			return true;
		} 
		
		return super.shouldOverrideUrlLoading(view, url);
		
	}


}
