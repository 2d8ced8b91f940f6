/*
 * Forwards a thumbnail click to the clickListener stored in its ItemHolder; a holder without a
 * listener ignores the click.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;
    final ItemHolder item;

    ItemClickListener(ThumbnailAdapter adapter, ItemHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
            if (item.clickListener != null) {
                item.clickListener.onClick(v);
        }
    }
}
