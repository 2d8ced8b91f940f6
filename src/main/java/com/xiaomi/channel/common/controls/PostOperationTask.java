/*
 * Gesture listener for a ClickPreventableGallery that forwards confirmed single taps, shifted into
 * global coordinates, to the gallery's selected child, which must implement TouchHandler.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PostOperationTask extends GestureDetector.SimpleOnGestureListener {
	final ClickPreventableGallery gallery;

	PostOperationTask(ClickPreventableGallery paramClickPreventableGallery) {
		this.gallery = paramClickPreventableGallery;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
		int i = 0;
		int j = 0;
		// getChildAt indexes only visible children, so the selected position is made relative to
		// the first visible one; a child not implementing TouchHandler throws ClassCastException.
		TouchHandler touchHandler = (TouchHandler) this.gallery
				.getChildAt(this.gallery.getSelectedItemPosition()
						- this.gallery.getFirstVisiblePosition());
		Rect localRect = new Rect();
		this.gallery.getGlobalVisibleRect(localRect);
		View localView = (View) this.gallery.getParent();
		// Without a parent the scroll offsets stay 0.
		if (localView != null) {
			i = localView.getScrollX();
			j = localView.getScrollY();
		}
		// Move the tap from gallery-local to global coordinates before handing it to the child
		float k = paramMotionEvent.getX() - i + localRect.left;
		float m = paramMotionEvent.getY() - j + localRect.top;
		// E.g. tap x 30, parent scrollX 10 and rect left 100 give x 120; the event itself is
		// modified, so the superclass also sees the moved location.
		paramMotionEvent.setLocation(k, m);
		touchHandler.handleTouch(paramMotionEvent);
		return super.onSingleTapConfirmed(paramMotionEvent);
	}
}
