/*
 * Drives the pull-to-refresh header collapse: message 0 runs one updateHeaderHeight step, and that
 * step reposts the message until the header stops.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakRefreshHandler extends Handler {
	/**
	 * Held weakly, so queued messages do not keep the list alive; once the list is collected,
	 * messages are dropped.
	 */
	private WeakReference viewRef;

	public WeakRefreshHandler(PullDownRefreshListView view) {
	        viewRef = new WeakReference(view);
	    }

    public void handleMessage(Message message) {
        PullDownRefreshListView listView = (PullDownRefreshListView)viewRef.get();
        if (listView != null) {
            if (message.what == 0) {
                listView.updateHeaderHeight();
            }
            super.handleMessage(message);
        }
    }
}
