package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A variant of {@link Gallery} that turns a fling into a single step of selection and skips layout passes that
 * follow a scroll too closely.
 */
public class ClickPreventableGallery extends Gallery {

	/**
	 * Stays at -1 until the first touch down.
	 */
	private int selectedPosition = -1;
	private boolean selectionChanged = false;
	private long lastScrollTime;

	private GestureDetector gestureDetector;

	public ClickPreventableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		PostOperationTask onScrollFinishListener = new PostOperationTask(this);
		gestureDetector = new GestureDetector(onScrollFinishListener);
	}

	/**
	 * Is the user moving to the right
	 * 
	 * @return true if the user is moving right
	 */
	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * Records whether the selection changed between touch down and touch up.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectedPosition = this.getSelectedItemPosition();
			selectionChanged = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (selectedPosition != this.getSelectedItemPosition()) {
				selectionChanged = true;
			}
		}

		// Also feed the event to the gesture detector
		gestureDetector.onTouchEvent(event);

		// super.dispatchTouchEvent is never called, so child views never receive touches directly;
		// the gallery handles every event itself.
		return onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// If the selection did not change during this touch, move by one item
		if (!selectionChanged) {
			// Swiping right sends DPAD_LEFT, stepping the selection one item back; swiping left
			// steps it one forward.
			this.onKeyDown(
					isMovingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
							: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}

		// The fling is always consumed, so the built-in fling scroll never starts.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Skip layout passes within 250 ms of the last scroll
		final long time = android.os.SystemClock.uptimeMillis();
		// With a scroll at 10000 ms, a layout at 10200 ms is skipped and one at 10300 ms runs.
		// Skipped passes are not replayed here.
		if (Math.abs(time - lastScrollTime) > 250) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Stamped before super.onScroll, so layouts triggered by this scroll fall inside the 250
		// ms window.
		lastScrollTime = android.os.SystemClock.uptimeMillis();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
