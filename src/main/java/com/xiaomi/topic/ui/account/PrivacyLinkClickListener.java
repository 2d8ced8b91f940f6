/*
 * Opens WebViewActivity on a bundled privacy page. The constructor's targetUrl is sent as the
 * title_data extra, while url_data always points at the local asset file, so the page shown never
 * depends on that argument.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.ui.WebViewActivity;

class PrivacyLinkClickListener implements View.OnClickListener {
    
    final Activity activity;
    final String url;

    PrivacyLinkClickListener(Activity activity, String targetUrl) {
        this.activity = activity;
        this.url = targetUrl;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("title_data", this.url);
        intent.putExtra("url_data",
                "file:///android_asset/privacy.html");
        this.activity.startActivity(intent);
    }
}
