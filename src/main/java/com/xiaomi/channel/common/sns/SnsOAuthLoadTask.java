/*
 * Builds a Scribe OAuth service on a background thread from the activity's provider class, key,
 * secret and callback URL, and derives the authorization URL from it. It then switches to the UI
 * thread to install a SnsOAuthWebViewClient holding that service and to load the URL in the
 * activity's web view.
 */
package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;

class SnsOAuthLoadTask extends AsyncTask<Void, Void, Void> {
	
	final SnsOAuthAndBindActivity activity;
	
	SnsOAuthLoadTask(final SnsOAuthAndBindActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... paramVarArgs) {
		final org.scribe.oauth.OAuthService client = new org.scribe.builder.ServiceBuilder()
				.provider(activity.callbackClass)
				.apiKey(activity.appKey).apiSecret(activity.appSecret)
				.callback(activity.callbackUrl).build();
		
		String authUrl = null;
		if ("SINA_WEIBO".equalsIgnoreCase(activity.bindType)
				|| "SINA_WEIBO_MIBA"
						.equalsIgnoreCase(activity.bindType)) {
			// For these two bind types, extra query parameters are appended after the provider's
			// own URL, case-insensitively matched.
			authUrl = client.getAuthorizationUrl(null) + "&with_offical_account=1&display=mobile";
		} else {
			authUrl = client.getAuthorizationUrl(null);
		}
		
		final String url = authUrl;
		// WebView calls have to happen on the UI thread, so only URL building stays in the
		// background.
		activity.runOnUiThread(() -> {
			activity.webView.setWebViewClient(new SnsOAuthWebViewClient(this, client, url));
			activity.webView.loadUrl(url);
		});
		
		return null;
	}
}
