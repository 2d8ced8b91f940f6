/*
 * Clickable span the adapter stretches over the empty-status hint text; clicking it does nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.text.style.ClickableSpan;
import android.view.View;

class HintSpan extends ClickableSpan {
    final NameCardAdapter adapter;

    HintSpan(NameCardAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    	// no action on click
    }

}
