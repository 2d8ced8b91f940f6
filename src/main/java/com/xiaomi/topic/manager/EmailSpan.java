/*
 * Clickable span that opens a mail composer addressed to the stored email when tapped inside a
 * ClickPreventableTextView.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ui.ClickPreventableTextView;

final class EmailSpan extends ClickableSpan {
    final Context context;
    final String email;

    EmailSpan(String email, Context context) {
        this.email = email;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            // The address is placed after "mailto:" and sent with ACTION_SENDTO; the activity is
            // started only if NetworkUtils reports that some app can handle the intent, otherwise
            // the tap does nothing.
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (NetworkUtils.canHandleIntent(context, intent))
                context.startActivity(intent);
        }
    }

}
