/*
 * Passes a confirmed text edit for one name card item on to a NameCardEditHandler.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;

import com.xiaomi.channel.common.controls.TextConfirmListener;

class ItemEditListener implements TextConfirmListener {
    final NameCardItem item;
    final Activity activity;
    final NameCardEditHandler handler;

    ItemEditListener(NameCardItem item, Activity activity, NameCardEditHandler handler) {
        this.item = item;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * The one-argument confirm does nothing, so edits reach the handler only through the
     * two-argument form.
     */
    @Override
    public void onConfirm(CharSequence text) {
    }

    @Override
    public void onConfirm(CharSequence text, int which) {
        // which is dropped, so the handler gets only the item and the new text.
        handler.onItemEdited(item, text);
    }
}
