/*
 * Clickable span that opens the dialer with the stored phone number when tapped inside a
 * ClickPreventableTextView.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.topic.ui.ClickPreventableTextView;

final class PhoneSpan extends ClickableSpan {
    final Context context;
    final String phone;

    PhoneSpan(String phone, Context context) {
        this.phone = phone;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            // ACTION_DIAL with a "tel:" URI only fills in the dialer and does not place the call;
            // unlike EmailSpan, there is no check that an app can handle the intent before
            // starting it.
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        }
    }
}
