/*
 * Decides for each touch event whether a list should cancel and consume that event.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.view.MotionEvent;
import android.view.View;

public abstract interface TouchInterceptor {
	 public abstract boolean intercept(View view, MotionEvent event);
}
