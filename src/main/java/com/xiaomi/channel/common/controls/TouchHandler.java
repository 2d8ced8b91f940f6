/*
 * Contract for views that take a forwarded MotionEvent, as PostOperationTask does.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;

public abstract interface TouchHandler {
	public abstract void handleTouch(MotionEvent paramMotionEvent);
}
