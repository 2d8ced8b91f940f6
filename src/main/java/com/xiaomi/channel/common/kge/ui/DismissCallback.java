/*
 * One-method callback with no arguments or result, signalling a dismissal.
 */
package com.xiaomi.channel.common.kge.ui;

public interface DismissCallback {
	void onDismiss();
}
