/*
 * Clickable span the adapter stretches over the placeholder text in the card row; clicking it does
 * nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.text.style.ClickableSpan;
import android.view.View;

class PlaceholderSpan extends ClickableSpan {
    final NameCardAdapter adapter;

    PlaceholderSpan(NameCardAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
    	// no action on click
    }

}
