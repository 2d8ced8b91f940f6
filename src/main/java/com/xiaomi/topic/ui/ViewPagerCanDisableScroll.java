/*
 * ViewPager whose swipe paging can be switched off. With scrollEnabled false, both touch
 * interception and touch handling return false without reaching the ViewPager logic, so the pager
 * neither pages nor consumes touches.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCanDisableScroll extends ViewPager{

	public ViewPagerCanDisableScroll(Context context) {
		super(context);
	}

	private boolean scrollEnabled;
	public ViewPagerCanDisableScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollEnabled = true;
	}


	public void setScrollEnabled(boolean enable) {
		scrollEnabled = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollEnabled ? super.onTouchEvent(event) : false;
	}


}
