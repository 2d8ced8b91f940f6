/*
 * Every download the WebView offers becomes an ACTION_VIEW intent for its URL; user agent,
 * disposition, MIME type and length are ignored.
 */
package com.xiaomi.channel.common.controls;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a file link of the share page to the system, which downloads or opens it. */
class WebDownloadListener implements DownloadListener {
    private final WebShareActivity activity;

    WebDownloadListener(WebShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The intent is started from the share activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
