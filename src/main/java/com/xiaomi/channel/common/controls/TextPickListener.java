/*
 * Both onConfirm overloads default to forwarding, so implementers write only onTextPicked and
 * onTextConfirmed, which receive the same arguments unchanged.
 */
package com.xiaomi.channel.common.controls;

/** A TextConfirmListener under the names the compose screen uses. */
public interface TextPickListener extends TextConfirmListener {
    void onTextPicked(CharSequence text);

    void onTextConfirmed(CharSequence text, int type);

    @Override
    default void onConfirm(CharSequence text) {
        onTextPicked(text);
    }

    @Override
    default void onConfirm(CharSequence text, int type) {
        onTextConfirmed(text, type);
    }
}
