/*
 * Reports each size change of this LinearLayout to an optional listener, passing the new and old
 * width and height through the listener's onScrollChanged. With no listener set, nothing is
 * reported.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeLinearLayout extends LinearLayout {
	private OnScrollChangedListener sizeChangedListener;

	public SizeChangeLinearLayout(Context context) {
		super(context);
	}

	public SizeChangeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnScrollChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onScrollChanged(w, h, oldw, oldh);
		}
	}
}
