/*
 * The tap detector sees every touch before the Gallery does, so taps and double taps are found
 * alongside normal scrolling. A scroll goes to the selected page while it can pan and otherwise to
 * the Gallery. A fling never scrolls freely; it always moves the selection one page through key
 * handling.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * A gallery of zoomable pages: a fling steps one page, a drag pans the selected page while it is zoomed
 * and has room to move that way, a double tap zooms it, and a single tap tells the tap and mode listeners.
 */
public class ImageNavigatorView extends Gallery {
    private ModeToggleListener modeToggleListener;
    private OnTapListener onTapListener;
    private final GestureDetector tapDetector;

    public ImageNavigatorView(Context context) {
        this(context, null);
    }

    public ImageNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public ImageNavigatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once a second tap can no longer follow, so a
                // double tap never toggles the mode.
                if (modeToggleListener != null) modeToggleListener.toggleMode();
                if (onTapListener != null) onTapListener.onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MultiTouchView page = currentPage();
                if (page != null) page.toggleZoom();
                return true;
            }
        });
    }

    public void setModeToggleListener(ModeToggleListener listener) {
        modeToggleListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    private MultiTouchView currentPage() {
        View view = getSelectedView();
        return view instanceof MultiTouchView ? (MultiTouchView) view : null;
    }

    /**
     * Null events count as forward, and a finger moving right means the previous page.
     */
    protected boolean isFlingBackward(MotionEvent e1, MotionEvent e2) {
        return e1 != null && e2 != null && e2.getX() > e1.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        MultiTouchView page = currentPage();
        // A distanceX above 0 means the finger moved left, so the page needs room on its right
        // side to pan.
        if (page != null && page.getScale() > 1.0F
                && (distanceX > 0 ? page.getOverflowRight() > 0 : page.getOverflowLeft() > 0)) {
            // The page moves opposite to the distance, following the finger; vertical movement
            // applies only when the page can scroll vertically.
            page.translateAndRefresh(-distanceX, page.isVerticallyScrollable() ? -distanceY : 0);
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // DPAD left selects the previous item and DPAD right the next, one step per fling whatever
        // its speed.
        onKeyDown(isFlingBackward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
