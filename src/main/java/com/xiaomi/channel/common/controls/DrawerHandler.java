/*
 * Handler that forwards message 1000 to a UniqueDrawer's onAnimationFrame and ignores other
 * message codes.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * UniqueDrawer Class for handler messages.
 */
class DrawerHandler extends Handler {
	/**
	 * A weak reference, so queued messages don't keep the drawer alive; once it is collected,
	 * messages are dropped.
	 */
	private WeakReference drawerRef;

	public DrawerHandler(UniqueDrawer drawer) {
		this.drawerRef = new WeakReference(drawer);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			UniqueDrawer drawer = (UniqueDrawer) this.drawerRef.get();
			if (drawer != null)
				drawer.onAnimationFrame();
			break;
		}
	}
}
