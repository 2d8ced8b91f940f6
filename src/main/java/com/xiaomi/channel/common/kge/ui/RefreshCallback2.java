package com.xiaomi.channel.common.kge.ui;

/**
 * Invoked after a row's download or selection state changes.
 */
public interface RefreshCallback2 {
	void onDone();
}
