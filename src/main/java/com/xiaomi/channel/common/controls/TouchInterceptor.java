/*
 * Single-method hook that returns a boolean for each MotionEvent passed to it.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;

public interface TouchInterceptor
{
	boolean intercept(MotionEvent event);
}
