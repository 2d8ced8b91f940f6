/*
 * Implementers write only onTextChanged and onTextSubmitted; both onConfirm variants forward to
 * them by default.
 */
package com.xiaomi.channel.common.controls;

/** A TextConfirmListener under the names the name card's editors use. */
public interface EditTextListener extends TextConfirmListener {
    void onTextChanged(CharSequence text);

    void onTextSubmitted(CharSequence text, int type);

    @Override
    default void onConfirm(CharSequence text) {
        onTextChanged(text);
    }

    @Override
    default void onConfirm(CharSequence text, int type) {
        onTextSubmitted(text, type);
    }
}
