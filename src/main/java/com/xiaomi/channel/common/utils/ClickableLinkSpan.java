/*
 * Text span that forwards taps on its characters to an ordinary View.OnClickListener, so a plain
 * click handler can drive a link inside styled text.
 */
package com.xiaomi.channel.common.utils;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableLinkSpan extends ClickableSpan {

    final View.OnClickListener listener;

    ClickableLinkSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

}
