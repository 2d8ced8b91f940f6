/*
 * Lays out two required children: a content view, and a handle that rests at the bottom when
 * closed or at the top with the content revealed beneath it when open. open() and close() capture
 * the content into a drawing cache, hide it, and run a frame loop on animHandler. The loop moves
 * the handle with constant-acceleration physics until the offset passes 0 or the content height.
 * While animating, dispatchDraw paints the cached content under the moving handle. finishOpen and
 * finishClose snap the handle to its end position, set the content's visibility and fire the
 * opened or closed listener only when isOpen actually flips. expand() and collapse() reach the
 * same end states without animation, and the isAnimating checks let only one animation run at a
 * time.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.xiaomi.channel.common.StyleableRes;

/**
 * ViewGroup whose handle slides up to reveal the content below it.
 */
public class UniqueDrawer extends ViewGroup {
    /**
     * Sentinel tops that make setHandleOffset snap fully open or closed instead of moving to a
     * coordinate; animation frames pass only offsets between 0 and the content height, so the
     * sentinels never clash with them.
     */
    private static final int OPENED = -10001;
    private static final int CLOSED = -10002;
    private static final int TOP = 0;
    /**
     * Spacing between scheduled frames in milliseconds, roughly 60 frames per second.
     */
    private static final int ANIMATION_FRAME_DURATION = 16;
    private static final int MSG_ANIMATE = 1000;

    private View handleView;
    private View contentView;
    /**
     * Copied from the handle in onLayout; it stays 0 until the first layout.
     */
    private int handleHeight;
    /**
     * Optional callbacks for the four transitions, each checked for null before it is called.
     */
    private ClearCallback openedListener;
    private RedrawCallback closedListener;
    private ChangeCallback closingListener;
    private UpdateCallback openingListener;
    private final Rect handleRect = new Rect();
    private final Rect invalidRect = new Rect();
    /**
     * onAnimationFrame posts each next MSG_ANIMATE message to this handler.
     */
    private final Handler animHandler = new DrawerHandler(this);
    /**
     * isOpen is the settled state; isAnimating marks a running frame loop and makes open, close,
     * startOpen, startClose and prepareContent return without acting.
     */
    private boolean isOpen = false;
    private boolean isAnimating = false;
    /**
     * Handle top in pixels, kept as a float so sub-pixel steps accumulate between frames. velocity
     * is in pixels per second and acceleration in pixels per second squared.
     */
    private float offset;
    private float velocity;
    private float acceleration;
    /**
     * lastFrameTime is when the physics last ran and gives the real elapsed time. nextFrameTime is
     * the scheduled time of the next frame, advanced by exactly 16 ms each step so the schedule
     * does not drift when a frame runs late.
     */
    private long lastFrameTime;
    private long nextFrameTime;
    private int handleId;
    private int contentId;
    private int fastOpenSpeed, fastCloseSpeed, slowOpenSpeed, slowCloseSpeed;

    public UniqueDrawer(Context context) {
        this(context, null);
    }

    public UniqueDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniqueDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.unique_drawer, defStyle, 0);
        // Index 1 of StyleableRes.unique_drawer holds the handle id and index 0 the content id. A
        // value of 0 means unset, so a missing attribute fails here, before onFinishInflate.
        int handleId = a.getResourceId(1, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        int contentId = a.getResourceId(0, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer "
                    + "to a valid child.");
        }
        this.handleId = handleId;
        this.contentId = contentId;
        // The ids are copied into fields before recycling, since a recycled TypedArray must not be
        // read again.
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        // Worked example at density 2.0: fastOpenSpeed = (int) 600.5 = 600, and fastCloseSpeed =
        // (int) -599.5 = -599 because the cast truncates toward zero. Likewise slowOpenSpeed = 300
        // and slowCloseSpeed = -299.
        fastOpenSpeed = (int) (300.0f * density + 0.5f);
        fastCloseSpeed = (int) (-300.0f * density + 0.5f);
        slowOpenSpeed = (int) (150.0f * density + 0.5f);
        slowCloseSpeed = (int) (-150.0f * density + 0.5f);
        // The content's cache is built explicitly in prepareContent for the animation only.
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Moves the handle, and invalidate the location.
     *
     * @param top new top coordinate of the handle
     */
    private void setHandleOffset(int top) {
        final View handle = handleView;
        // OPENED moves the handle to top 0 and CLOSED to the content height, each by the
        // difference from its current top, and then the whole view is redrawn.
        if (top == OPENED) {
            handle.offsetTopAndBottom(TOP - handle.getTop());
            invalidate();
        } else if (top == CLOSED) {
            handle.offsetTopAndBottom(getContentHeight() - handle.getTop());
            invalidate();
        } else {
            // Recalculate the dirty region
            final Rect handleRect = this.handleRect;
            final Rect invalidRect = this.invalidRect;
            // Any other value is a relative move. A top below 0 is clamped so the handle stops at
            // 0, and a top past getHeight() - handleHeight moves the handle's top to handleHeight
            // instead.
            int deltaTop = top - handle.getTop();
            if (top < TOP) {
                deltaTop = -handle.getTop();
            } else if (top > getHeight() - handleHeight) {
                deltaTop = handleHeight - handle.getTop();
            }
            handle.offsetTopAndBottom(deltaTop);
            // handleRect now holds the moved handle in this view's coordinates.
            handle.getHitRect(handleRect);
            // Invalidate new handle position
            invalidRect.set(handleRect);
            // Invalidate previous handle position
            invalidRect.union(handleRect.left, handleRect.top - deltaTop, handleRect.right,
                    handleRect.bottom - deltaTop);
            // Invalidate content region
            invalidRect.union(0, handleRect.bottom - deltaTop, getWidth(),
                    handleRect.bottom - deltaTop + contentView.getHeight());
            // Only the union of the new handle, its old position (the same rect shifted back by
            // deltaTop) and the full-width content area under the old position is redrawn.
            invalidate(invalidRect);
        }
    }

    /**
     * Starts animating the handle from the given position.
     * @param newTop current top coordinate of the handle
     * @param isOpening is opening or closing
     */
    private void startAnimation(int newTop, boolean isOpening) {
        // Sets the velocity and acceleration
        if (isOpening) {
            // Content taller than the handle uses the fast speed pair; otherwise the slow pair.
            if (handleHeight < contentView.getHeight()) {
                // Opening moves the top toward 0, so velocity is negative and acceleration
                // positive, which slows the handle; at density 2.0 that is -600 px/s with +599
                // px/s².
                velocity = -fastOpenSpeed;
                acceleration = -fastCloseSpeed;
            } else {
                velocity = -slowOpenSpeed;
                acceleration = -slowCloseSpeed;
            }
        } else {
            if (handleHeight < contentView.getHeight()) {
                // Closing mirrors opening: +600 px/s with -599 px/s² at density 2.0.
                velocity = fastOpenSpeed;
                acceleration = fastCloseSpeed;
            } else {
                velocity = slowOpenSpeed;
                acceleration = slowCloseSpeed;
            }
        }
        offset = newTop;
        lastFrameTime = SystemClock.uptimeMillis();
        nextFrameTime = lastFrameTime + ANIMATION_FRAME_DURATION;
        isAnimating = true;
        // Any pending frame is removed before the first one is scheduled, so two frame loops never
        // run together.
        animHandler.removeMessages(MSG_ANIMATE);
        animHandler.sendMessageAtTime(animHandler.obtainMessage(MSG_ANIMATE),
                nextFrameTime);
        resetHandlePressed();
    }

    /**
     * Starts close animation.
     * @param top current top coordinate of the handle
     */
    private void startClose(int top) {
        // closingListener.onChange fires before the first frame, and only when no animation is
        // running.
        if (!isAnimating) {
            if (closingListener != null) {
                closingListener.onChange();
            }
            startAnimation(top, false);
        }
    }

    /**
     * Starts open animation.
     * @param top current top coordinate of the handle
     */
    private void startOpen(int top) {
        if (!isAnimating) {
            // openingListener.onUpdate fires before the first frame, under the same guard as
            // startClose.
            if (openingListener != null) {
                openingListener.onUpdate();
            }
            startAnimation(top, true);
        }
    }

    /**
     * Prepares the content before animation.
     * Saves the content into a cache and hide the view.
     */
    private void prepareContent() {
        // During an animation the cache is already in use, so it is not rebuilt.
        if (isAnimating) {
            return;
        }
        // Something changed in the content, we need to honor the layout request
        // before creating the cached bitmap
        final View content = this.contentView;
        // A pending layout is applied by hand at top handleHeight, matching onLayout, so the cache
        // reflects current sizes.
        if (content.isLayoutRequested()) {
            int childHeight = handleHeight;
            content.layout(0, childHeight, content.getMeasuredWidth(), childHeight
                    + content.getMeasuredHeight());
        }
        // Lets pre-draw listeners update the content before it is captured.
        content.getViewTreeObserver().dispatchOnPreDraw();
        // This cache is what dispatchDraw paints under the moving handle; finishClose destroys it.
        content.buildDrawingCache();
        // Make sure the views are not visible until open the drawer
        content.setVisibility(View.GONE);
    }

    /**
     * Resets the handle pressed state.
     */
    private void resetHandlePressed() {
        handleView.setPressed(false);
    }

    /**
     * Animation logic goes here.
     */
    final void onAnimationFrame() {
        // Frames that arrive after the animation has ended do nothing.
        if (isAnimating) {
            updatePhysics();
            // Past either end the loop stops and the state snaps: an offset at or beyond the
            // content height finishes closed, and one at or below 0 finishes open.
            if (offset >= getContentHeight()) {
                isAnimating = false;
                finishClose();
            } else if (offset <= 0) {
                isAnimating = false;
                finishOpen();
            } else {
                // Between the ends, the handle moves to the truncated offset and the next frame is
                // scheduled 16 ms after the previous scheduled time.
                setHandleOffset((int) offset);
                nextFrameTime += ANIMATION_FRAME_DURATION;
                animHandler.sendMessageAtTime(animHandler
                        .obtainMessage(MSG_ANIMATE), nextFrameTime);
            }
        }
    }

    /**
     * Updates physics.
     * S(t +- T) = S(t) +- v * T + 0.5 * a * T * T
     */
    private void updatePhysics() {
        long now = SystemClock.uptimeMillis();
        // Uses the real elapsed time, so a late frame takes a larger step. Example: opening from
        // offset 400 at density 2.0 with 16 ms elapsed gives t = 0.016, offset = 400 - 600*0.016 +
        // 0.5*599*0.016² ≈ 390.48, and velocity = -600 + 599*0.016 ≈ -590.42.
        float t = (now - lastFrameTime) / 1000.0f; // ms -> s
        offset = offset + velocity * t + 0.5f * acceleration * t * t; // position
        // Velocity is updated after the position, so the position step uses the velocity from the
        // start of the interval, as the formula requires.
        velocity += acceleration * t; // speed
        lastFrameTime = now;
    }

    /**
     * Finishes closing by moving the handle down and hiding the content.
     */
    private void finishClose() {
        // collapse() also calls this directly, without any animation having run.
        setHandleOffset(CLOSED);
        contentView.setVisibility(View.GONE);
        // Frees the bitmap built by prepareContent.
        contentView.destroyDrawingCache();
        // closedListener.onRedraw fires only on an open-to-closed change, so repeated closes are
        // silent.
        if (isOpen) {
            isOpen = false;
            if (closedListener != null) {
                closedListener.onRedraw();
            }
        }
    }

    /**
     * Finishes opening by offsetting the handle and showing the view.
     */
    private void finishOpen() {
        setHandleOffset(OPENED);
        contentView.setVisibility(View.VISIBLE);
        // openedListener.onClear fires only on a closed-to-open change, so repeated opens are
        // silent.
        if (!isOpen) {
            isOpen = true;
            if (openedListener != null) {
                openedListener.onClear();
            }
        }
    }

    public int getHandleHeight() {
        return handleHeight;
    }

    public void setClosedListener(RedrawCallback listener) {
        closedListener = listener;
    }

    public void setOpenedListener(ClearCallback listener) {
        openedListener = listener;
    }

    public void setClosingListener(ChangeCallback listener) {
        closingListener = listener;
    }

    public void setOpeningListener(UpdateCallback listener) {
        openingListener = listener;
    }

    /**
     * Returns the laid-out height, which is 0 before the first layout.
     */
    public int getContentHeight() {
        return contentView.getHeight();
    }

    /**
     * Jumps to the open state without animation. requestLayout makes onLayout place the handle
     * from the updated isOpen, and the state change is announced to accessibility services.
     */
    public void expand() {
        finishOpen();
        invalidate();
        requestLayout();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Counterpart of expand(), except that no accessibility event is sent.
     */
    public void collapse() {
        finishClose();
        invalidate();
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final View handle = handleView;
        // Draw the handle first
        drawChild(canvas, handle, drawingTime);
        // Then the content, from its cache while animating
        if (isAnimating) {
            final Bitmap cache = contentView.getDrawingCache();
            if (cache != null) {
                // The cache is drawn at the handle's current bottom, so it moves with the handle.
                canvas.drawBitmap(cache, 0, handle.getBottom(), null);
            } else {
                // Without a cache, the content is drawn live, translated by the handle's top.
                // Because the content is laid out at top handleHeight, it lands at the handle's
                // bottom, where the cache would be.
                canvas.save();
                canvas.translate(0, handle.getTop());
                drawChild(canvas, contentView, drawingTime);
                canvas.restore();
            }
        } else if (isOpen) {
            // At rest the content is drawn only when the drawer is open.
            drawChild(canvas, contentView, drawingTime);
        }
    }

    public void close() {
        if (!isAnimating) {
            // prepareContent must run before startClose sets isAnimating, because prepareContent
            // returns early once an animation is flagged.
            prepareContent();
            startClose(handleView.getTop());
        }
    }

    public void open() {
        if (!isAnimating) {
            // Same order as close(); the accessibility event is sent as soon as opening starts.
            prepareContent();
            startOpen(handleView.getTop());
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Resolves the children from the ids read in the constructor once inflation is complete.
        handleView = findViewById(handleId);
        if (handleView == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an"
                    + " existing child.");
        }
        contentView = findViewById(contentId);
        if (contentView == null) {
            throw new IllegalArgumentException("The content attribute is must refer to an"
                    + " existing child.");
        } else {
            // The drawer starts closed with the content hidden, matching isOpen being false.
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final View handle = handleView;
        int handleWidth = handle.getMeasuredWidth();
        int handleHeight = handle.getMeasuredHeight();
        int childLeft;
        int childTop;
        final View content = contentView;
        // Content's top relative to the parent
        final int contentTop = handleHeight;
        // Place content below the handle
        content.layout(0, contentTop, content.getMeasuredWidth(), contentTop
                + content.getMeasuredHeight());
        // Place handle on top of content
        childLeft = (width - handleWidth) / 2;
        // Example: height 340 with a 40 px handle and 300 px content gives a top of 0 when open
        // and 300 when closed, the same positions setHandleOffset uses for OPENED and CLOSED.
        if (isOpen) {
            childTop = height - handleHeight - content.getHeight();
        } else {
            childTop = height - handleHeight;
        }
        handle.layout(childLeft, childTop, childLeft + handleWidth, childTop + handleHeight);
        // Stored after layout so that setHandleOffset, startAnimation and prepareContent read the
        // laid-out handle height.
        this.handleHeight = handle.getHeight();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthSpec);
        // Both children are measured with the drawer's own specs, unchanged.
        measureChild(handleView, widthSpec, heightSpec);
        measureChild(contentView, widthSpec, heightSpec);
        // Width is the spec size whatever the mode, and height is the two measured heights
        // stacked.
        setMeasuredDimension(widthSpecSize, handleView.getMeasuredHeight()
                + contentView.getMeasuredHeight());
    }
}
