/*
 * Clickable span that opens its URL in whatever app handles ACTION_VIEW when tapped inside a
 * ClickPreventableTextView.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.ui.ClickPreventableTextView;

final class UrlSpan extends ClickableSpan {
    final String url;
    final Context context;

    UrlSpan(final String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
    }
}
