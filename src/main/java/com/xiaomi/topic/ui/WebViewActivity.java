/*
 * Shows a web page in a WebView under a title bar. The title comes from the title_data extra and
 * the URL from url_data. Wide viewport and overview mode make the page fit the screen width, and
 * the back button gets a WebViewCloseListener.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.topic.R;

public class WebViewActivity extends Activity{
	private WebView webView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		webView = (WebView) findViewById(R.id.webview);
		Intent intent = getIntent();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(intent.getStringExtra("title_data"));
		webView.loadUrl(intent.getStringExtra("url_data"));
		findViewById(R.id.back_pre_page).setOnClickListener(new WebViewCloseListener(this));

	}

}
