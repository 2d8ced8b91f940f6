/*
 * LinearLayout that can freeze its size after one layout pass and, when drawn inside a ScrollView,
 * reports the visible vertical range to a SizeChangeListener. freezeMeasure and unfreezeMeasure
 * both clear laidOut, so the next pass still measures and lays out fully.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class VisiableLinearLayout extends LinearLayout {

	private boolean frozen;
	private boolean laidOut;
	private int scrollViewHeight;
	private SizeChangeListener scrollListener;

	public VisiableLinearLayout(Context context) {
		super(context);
	}

	public VisiableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int lastScrollY = -1;

	/**
	 * Walks up the parents to the nearest ScrollView, caches its height and returns its scroll
	 * offset. With no ScrollView it throws, so a listener only works inside one.
	 */
	private int findScrollOffset() {
		ViewParent parent = getParent();

		while (parent != null) {
			if (parent instanceof ScrollView) {
				ScrollView scrollView = (ScrollView) parent;
				scrollViewHeight = scrollView.getHeight();
				return scrollView.getScrollY();
			}

			parent = parent.getParent();
		}

		throw new UnsupportedOperationException("the view must has a scroll view parent");
	}

	public void freezeMeasure() {
		frozen = true;
		laidOut = false;
	}

	public void setScrollListener(SizeChangeListener listener) {
		this.scrollListener = listener;
	}

	public void unfreezeMeasure() {
		frozen = false;
		laidOut = false;
	}

	public void resetScrollTracking() {
		lastScrollY = -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// once frozen and laid out, keep the current size
		if (!frozen || !laidOut) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Reuses the current width and height so that changes in the children cannot resize a
			// frozen layout.
			setMeasuredDimension(getWidth(), getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Once frozen and laid out, child layout is skipped and the children stay where they are.
		if (!frozen || !laidOut) {
			super.onLayout(changed, l, t, r, b);
			laidOut = true;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scrollListener != null) {
			int scrollY = findScrollOffset();
			// Reports only when the offset has changed, from scrollY to scrollY plus the
			// ScrollView height; offset 300 with height 800 gives 300 to 1100. resetScrollTracking
			// sets -1 so the next draw reports again.
			if (scrollY != lastScrollY) {
				scrollListener.onSizeChanged(scrollY, scrollY + scrollViewHeight);
				lastScrollY = scrollY;
			}
		}
	}
}
