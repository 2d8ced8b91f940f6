/*
 * Callback interface whose implementers are notified, with no arguments, when content changes.
 */
package com.xiaomi.channel.common.controls;

public abstract interface ClearListener {
	public abstract void onContentChanged();
}
