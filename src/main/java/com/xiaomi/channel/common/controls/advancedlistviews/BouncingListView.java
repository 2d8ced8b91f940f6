/*
 * Adds a stretchy header to a list. While the list is at its top, a downward drag grows a header
 * container by half the finger travel. Growth stops once the height would reach maxHeaderHeight.
 * Lifting the finger hands the stretch to a BouncingScrollHandler, which shrinks the header back
 * over timed steps. That handler reads and writes the package-level fields for the container, the
 * rest height, the step, the distance and the handler itself. An optional TouchInterceptor can
 * cancel any event first, and onInterceptTouchEvent lets mostly horizontal drags pass to the
 * children.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

public class BouncingListView extends XMBaseListView {
    private View headerView;
    private ImageView headerImage;
    private ViewGroup headerImageContainer;
    FrameLayout headerContainer;
    /**
     * Rest height of the header container, set by setHeaderContent; the bounce shrinks back to
     * this height.
     */
    int headerBaseHeight;
    private boolean isPulling;
    private float startTouchY;
    /**
     * Divisor for the shrink steps in BouncingScrollHandler; it starts at 1 and is set back to 1
     * when a bounce ends.
     */
    int bounceStep;
    /**
     * How far above the rest height the header stood when the finger lifted; BouncingScrollHandler
     * divides it by bounceStep.
     */
    int bounceDistance;
    private boolean bounceEnabled;
    /**
     * Cap on the total header height during a drag; it is unbounded until setHeaderDrawable sizes
     * the image.
     */
    private int maxHeaderHeight;
    /**
     * Runs the shrink animation; it stays null in a layout-editor preview, because initView skips
     * creating it there.
     */
    Handler handler;
    private TouchInterceptor touchInterceptor;
    private BounceReleaseListener releaseListener;
    private BounceDragListener pullListener;
    private float lastTouchX;
    private float totalDeltaX;
    private float lastTouchY;
    private float totalDeltaY;

    /**
     * All three constructors set the same defaults, then call initView.
     */
    public BouncingListView(Context context) {
        super(context);
        this.isPulling = false;
        this.startTouchY = 0.0f;
        this.bounceStep = 1;
        this.bounceDistance = 0;
        this.bounceEnabled = true;
        this.maxHeaderHeight = Integer.MAX_VALUE;
        this.headerContainer = null;
        this.headerImageContainer = null;
        initView();
    }

    public BouncingListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.isPulling = false;
        this.startTouchY = 0.0f;
        this.bounceStep = 1;
        this.bounceDistance = 0;
        this.bounceEnabled = true;
        this.maxHeaderHeight = Integer.MAX_VALUE;
        this.headerContainer = null;
        this.headerImageContainer = null;
        initView();
    }

    public BouncingListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        this.isPulling = false;
        this.startTouchY = 0.0f;
        this.bounceStep = 1;
        this.bounceDistance = 0;
        this.bounceEnabled = true;
        this.maxHeaderHeight = Integer.MAX_VALUE;
        this.headerContainer = null;
        this.headerImageContainer = null;
        initView();
    }

    /**
     * Inflates the header, adds it as a header view of the list and creates the shrink handler; a
     * layout-editor preview skips all of this.
     */
    private void initView() {
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // Mode 2 turns off the platform's over-scroll effects where the API supports them.
            setOverScrollMode(2);
        }
        if (!isInEditMode()) {
            headerView = LayoutInflater.from(getContext()).inflate(LayoutRes.bouncing_list_header, null);
            headerContainer = (FrameLayout) headerView.findViewById(IdRes.header_container);
            headerImage = (ImageView) headerView.findViewById(IdRes.header_image);
            headerImageContainer = (ViewGroup) headerView.findViewById(IdRes.header_content);
            addHeaderView(headerView);
            handler = new BouncingScrollHandler(this);
        }
    }

    /**
     * Shows the drawable. If the drawable has a minimum width, the image is sized to the screen
     * width at the drawable's aspect ratio, and that height becomes the drag cap. The view's
     * context must be an Activity, since the screen metrics come from its window manager.
     */
    public void setHeaderDrawable(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
        int i = drawable.getMinimumWidth();
        int j = drawable.getMinimumHeight();
        if (i > 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Example: a 720x400 drawable on a 1080-pixel-wide screen gives 1080*400/720 = 600.
            int k = (displaymetrics.widthPixels * j) / i;
            android.view.ViewGroup.LayoutParams layoutparams = headerImage.getLayoutParams();
            layoutparams.height = k;
            maxHeaderHeight = k;
            headerImage.setLayoutParams(layoutparams);
        }
    }

    /**
     * Negative heights become zero, and the result is the rest height the bounce returns to. Any
     * earlier content view is removed; the new one is full width, wrap height and bottom-aligned.
     */
    public void setHeaderContent(Drawable drawable, int i, View view) {
        setHeaderDrawable(drawable);
        android.view.ViewGroup.LayoutParams layoutparams = headerContainer.getLayoutParams();
        // A container that has no layout params yet gets new full-width list params.
        if (layoutparams == null) {
            layoutparams = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i);
        }
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.height = i > 0 ? i : 0;
        headerBaseHeight = layoutparams.height;
        headerContainer.setLayoutParams(layoutparams);
        headerImageContainer.removeAllViews();
        if (view != null) {
            headerImageContainer.addView(view);
            android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            view.setLayoutParams(layoutparams1);
        }
        // Drops any drag in progress, so the next move measures from a fresh start point.
        isPulling = false;
    }

    /**
     * Checks run in this order: the interceptor, then the disabled check, then the pull state
     * machine. Events that are not consumed go on to XMBaseListView's dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag;
        if (touchInterceptor != null) {
            flag = touchInterceptor.intercept(this, motionevent);
        } else {
            flag = false;
        }
        if (flag) {
            // Action 3 is cancel, so the list drops the gesture while this method still reports it
            // handled.
            motionevent.setAction(3);
            super.dispatchTouchEvent(motionevent);
            return flag;
        }
        if (!bounceEnabled) {
            flag = super.dispatchTouchEvent(motionevent);
            return flag;
        }
        int i = motionevent.getAction();
        switch (i) {
	        case 0: // '\0'
	            if (motionevent.getY() < (float) headerBaseHeight && !bounceEnabled) {
	                break;
	            }
	            // A pull starts only when the first visible position is 0 and the header is not
	            // scrolled above the top.
	            int j = getFirstVisiblePosition();
	            if (j > 0 || headerView.getTop() < 0) {
	                break;
	            }
	            isPulling = true;
	            startTouchY = motionevent.getY();
	            break;
	
	        case 2: // '\002'
	            float f;
				if (isPulling) {
	            	int k = headerContainer.getTop(); 
	                // Once the header container is partly scrolled off, the move is handled like a
	                // normal list scroll.
	                if (k < 0) {
	                    flag = super.dispatchTouchEvent(motionevent);
	                    return flag;
	                }
	                f = motionevent.getY();
	                // Moves of 10 pixels or less fall through to normal scrolling.
	                if (f - startTouchY > 10F) {
	                    android.view.ViewGroup.LayoutParams layoutparams = headerContainer.getLayoutParams();
	                    // The header grows by half the finger travel: a start at y 100 and a move
	                    // to y 160 give l = 30 and a height of base + 30.
	                    int l = (int)((f - startTouchY) / 2F);
	                    // Past the cap the height stays where it was, but the move is still
	                    // consumed.
	                    if (headerBaseHeight + l < maxHeaderHeight) {
	                        layoutparams.height = headerBaseHeight + l;
	                        headerContainer.setLayoutParams(layoutparams);
	                        if (pullListener != null) {
	                            pullListener.onBounceDrag(l);
	                        }
	                    }
	                    // The move is delivered as a cancel, so the list does not scroll along
	                    // with the stretch.
	                    motionevent.setAction(3);
	                    super.dispatchTouchEvent(motionevent);
	                    return true;
	                }
	             }else if (!isPulling) {
	                 int i1 = getFirstVisiblePosition();
	                 if (i1 <= 0) {
	                     int j1 = headerView.getTop();
	                     if (j1 >= 0) {
	                         boolean flag3 = motionevent.getY() < (float) headerBaseHeight;
	                         if (!flag3 || bounceEnabled) {
	                             isPulling = true;
	                             startTouchY = motionevent.getY();
	                         }
	                     }
	                 }
	             }
	        	break;

	        case 1: // '\001'
	            android.view.ViewGroup.LayoutParams layoutparams1 = headerContainer.getLayoutParams();
	            // Only a stretched header bounces. bounceDistance is stored before the handler's
	            // first message reads it.
	            if (isPulling && layoutparams1.height > headerBaseHeight) {
	                bounceDistance = layoutparams1.height - headerBaseHeight;
	                handler.sendEmptyMessage(0);
	                if (releaseListener != null) {
	                    releaseListener.onBounceRelease(bounceDistance);
	                }
	            }
            // The up event clears the pull and falls through to the normal dispatch below.
            isPulling = false;
	        default:
	            break;
        }
        flag = super.dispatchTouchEvent(motionevent);
        return flag;
    }

    /**
     * Sums the absolute X and Y travel since the down event. Once the X total exceeds the Y total,
     * the list declines to intercept, so children keep the gesture. Example: moves of (5,2) and
     * (4,1) give 9 against 3. Otherwise ListView decides.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        int i = motionevent.getAction();
        switch (i) {
        default:
            break;

        case 0: // '\0'
            totalDeltaY = 0.0F;
            totalDeltaX = 0.0F;
            lastTouchX = motionevent.getX();
            lastTouchY = motionevent.getY();
            break;

        case 2: // '\002'
            float f = motionevent.getX();
            float f1 = motionevent.getY();
            totalDeltaX = totalDeltaX + Math.abs(f - lastTouchX);
            totalDeltaY = totalDeltaY + Math.abs(f1 - lastTouchY);
            lastTouchX = f;
            lastTouchY = f1;
            if (totalDeltaX > totalDeltaY) {
                flag = false;
                return flag;
            }
            break;
        }
        flag = super.onInterceptTouchEvent(motionevent);
        return flag;
    }
}
