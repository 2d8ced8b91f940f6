/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.xiaomi.channel.common.kge.ui;

/**
 * Invoked after a row's download or selection state changes.
 */
public interface RowChangeCallback {
	void onDone();
}
