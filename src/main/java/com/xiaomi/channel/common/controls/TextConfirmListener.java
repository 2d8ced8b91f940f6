/*
 * Receives confirmed text, either alone or together with an integer result type.
 */
package com.xiaomi.channel.common.controls;

public abstract interface TextConfirmListener {
	public abstract void onConfirm(CharSequence paramCharSequence);

	public abstract void onConfirm(CharSequence paramCharSequence, int paramInt);
}
