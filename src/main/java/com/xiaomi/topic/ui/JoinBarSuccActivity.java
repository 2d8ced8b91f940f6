/*
 * Screen with three buttons that all close it: acknowledge, decline, and download, which first
 * hands a download request for a companion app to ApkDownloader. Which buttons appear depends on
 * whether that app's package is installed.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.manager.ApkDownloader;

public class JoinBarSuccActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.join_succ_download_miliao:
            ApkDownloader.startDownload(this, true, "miliao", 
                    "http://downloads.example/down302?c=100_1_android", getString(R.string.miliao_package), R.drawable.miliao48);
            finish();
            break;
        case R.id.join_succ_not_download_miliao:
            finish();
            break;
        case R.id.join_succ_i_know:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_bar_succ_layout);
        findViewById(R.id.join_succ_i_know).setOnClickListener(this);
        findViewById(R.id.join_succ_download_miliao).setOnClickListener(this);
        findViewById(R.id.join_succ_not_download_miliao).setOnClickListener(this);

        // If the package is installed, the download section is hidden and only acknowledge
        // remains. Otherwise acknowledge is hidden, so the user must choose to download or
        // decline.
        if (NetworkUtils.isPackageInstalled(this, "com.xiaomi.channel")) {
            findViewById(R.id.join_succ_no_miliao_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.join_succ_i_know).setVisibility(View.GONE);
        }
    }

}
