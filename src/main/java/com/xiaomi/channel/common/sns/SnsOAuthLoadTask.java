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
		final a.b.e.b client = new a.b.a.a_2()
				.a(activity.callbackClass)
				.b(activity.appKey).c(activity.appSecret)
				.a(activity.callbackUrl).a();
		
		String authUrl = null;
		if ("SINA_WEIBO".equalsIgnoreCase(activity.bindType)
				|| "SINA_WEIBO_MIBA"
						.equalsIgnoreCase(activity.bindType)) {
			authUrl = client.a(null) + "&with_offical_account=1&display=mobile";
		} else {
			authUrl = client.a(null);
		}
		
		final String url = authUrl;
		activity.runOnUiThread(() -> {
			activity.webView.setWebViewClient(new SnsOAuthWebViewClient(this, client, url));
			activity.webView.loadUrl(url);
		});
		
		return null;
	}
}
