/*
 * A frame layout that passes every touch to a gesture detector before its children see it. The
 * detector is built after inflation from FlingGestureListener and BackPressSwipeListener.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FlingFrameLayout extends FrameLayout {
	Activity activity;
	GestureDetector gestureDetector;

	public FlingFrameLayout(Context context) {
		this(context, null);
	}

	public FlingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any context that is not an Activity makes this cast throw.
		this.activity = (Activity) context;
	}

	void initGestureDetector() {
		gestureDetector = new GestureDetector(new FlingGestureListener(
				activity, new BackPressSwipeListener(this)));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Built here, after children are inflated from XML, not in the constructors.
		initGestureDetector();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true once the detector handles the event takes the gesture away from the
		// children.
		return gestureDetector.onTouchEvent(event);
	}
}
