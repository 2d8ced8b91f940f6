/*
 * Shows the about screen. It sets the version text from this package's versionName and routes
 * clicks by view id. Back finishes the screen. The profile entry opens SnsProfileWebViewActivity
 * with a url extra. The website entry opens a generic ACTION_VIEW intent. The privacy entry loads
 * a bundled HTML asset in WebViewActivity, with title and url extras.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.sns.SnsProfileWebViewActivity;
import com.xiaomi.topic.R;

public class AboutActivity extends Activity implements View.OnClickListener {

    private TextView versionView;

    private final String weiboUrl = "http://weibo.com/u/1000000000";

    private final String websiteUrl = "http://website.example";

    /**
     * Does nothing for a null or empty address. Otherwise it passes the localized title and the
     * address to the in-app web view.
     */
    private void openPrivacyNotice(String html) {
        if (!TextUtils.isEmpty(html)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title_data", getString(R.string.yinsishengming));
            intent.putExtra("url_data", html);
            startActivity(intent);
        }
    }

    /**
     * ACTION_VIEW lets the system choose the handler. startActivity throws
     * ActivityNotFoundException if no installed app accepts the URI.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_pre_page) {
            finish();
        } else if (view.getId() == R.id.about_access_weibo_id) {
            Intent intent = new Intent(this, SnsProfileWebViewActivity.class);
            intent.putExtra("url", weiboUrl);
            startActivity(intent);
        } else if (view.getId() == R.id.about_access_website_id) {
            openUrl(websiteUrl);
        } else if (view.getId() == R.id.about_access_private_notice_id) {
            final String url = "file:///android_asset/privacy.html";
            openPrivacyNotice(url);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        findViewById(R.id.back_pre_page).setOnClickListener(this);
        findViewById(R.id.about_access_private_notice_id).setOnClickListener(this);
        findViewById(R.id.about_access_website_id).setOnClickListener(this);
        findViewById(R.id.about_access_weibo_id).setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.versions_id);
        // If the package lookup fails, the stack trace is printed and the version view keeps its
        // layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "com.xiaomi.topic", 0);
            versionView.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
