/*
 * Shows a help page loaded from a bundled HTML asset in a WebView when the network is unreachable.
 * It offers a back control that closes the screen and a check-network control that opens the
 * wireless settings through TopicHelper.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;

public class NetworkProblemHintActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Both controls share this one listener, so the clicked view's id picks the action; a
        // click on any other view does nothing.
        if (v.getId() == R.id.back_pre_page) {
            finish();
        } else if (v.getId() == R.id.check_network) {
            TopicHelper.openWirelessSettings(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_problem_desc_activity);
        findViewById(R.id.back_pre_page).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/network_problem_hint.html");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        findViewById(R.id.check_network).setOnClickListener(this);
    }

}
