/*
 * Adds pull-to-refresh to a list. While the list is at its top, a downward drag grows the header
 * by half the finger travel. The label and arrow flip once the growth passes refreshThreshold.
 * Lifting the finger collapses the header and, past the threshold, starts a refresh. The collapse
 * runs through WeakRefreshHandler, which calls updateHeaderHeight every 16 ms until it stops. The
 * refresh is a RefreshTask, which reads and writes the package-level fields isRefreshing,
 * headerOffset, headerContainer and handler, and reports to the PullRefreshListener.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.AnimRes;
import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class PullDownRefreshListView extends XMBaseListView {
	PullRefreshListener refreshListener;
	private Animation flipDownAnimation;
	private Animation flipUpAnimation;
	private final int animationDelay = 1000 / 60;
	private final float pullSpeedFactor = 1.5f;
	/**
	 * Pixels per collapse unit: each tick subtracts 16 times this value, or 16 times half of it
	 * when no refresh is running.
	 */
	private float pullStep;
	/**
	 * Header growth at which a release triggers a refresh; while refreshing, the header also rests
	 * at this height.
	 */
	private int refreshThreshold;
	private boolean isTouchPulling;
	private float startTouchY;
	/**
	 * Current header growth in pixels above headerBasePadding; RefreshTask reads and writes it
	 * too.
	 */
	int headerOffset;
	/**
	 * Set and cleared by RefreshTask. It blocks new pulls and makes the collapse stop at
	 * refreshThreshold.
	 */
	boolean isRefreshing;
	/**
	 * Decides whether RefreshTask shows the progress view.
	 */
	boolean showProgress;
	WeakRefreshHandler handler;
	/**
	 * True once the current pull has passed refreshThreshold; it also keeps the arrow animation
	 * from restarting on every move.
	 */
	private boolean readyToRefresh;
	private RefreshReleaseListener releaseCallback;
	CharSequence pullLabel;
	private CharSequence releaseLabel;
	private View headerRoot;
	private ImageView arrowImage;
	/**
	 * Cap on the header height during a drag.
	 */
	private int maxOffset;
	private boolean pullEnabled;
	private boolean touchEnabled;
	View headerContainer;
	/**
	 * Height added beneath headerOffset whenever the header container is sized.
	 */
	int headerBasePadding;
	
	/**
	 * All three constructors set the same defaults before calling initHeader.
	 */
	public PullDownRefreshListView(Context context) {
		super(context);
		isTouchPulling = false;
		startTouchY = 0.0F;
		headerOffset = 0;
		isRefreshing = false;
		handler = new WeakRefreshHandler(this);
		readyToRefresh = false;
		headerRoot = null;
		headerContainer = null;
		arrowImage = null;
		headerBasePadding = 0;
		maxOffset = 0x7fffffff;
		pullEnabled = true;
		touchEnabled = true;
		showProgress = true;
		initHeader();
	}
	
	public PullDownRefreshListView(Context context, AttributeSet set) {
		super(context, set);
		isTouchPulling = false;
		startTouchY = 0.0F;
		headerOffset = 0;
		isRefreshing = false;
		handler = new WeakRefreshHandler(this);
		readyToRefresh = false;
		headerRoot = null;
		headerContainer = null;
		arrowImage = null;
		headerBasePadding = 0;
		maxOffset = 0x7fffffff;
		pullEnabled = true;
		touchEnabled = true;
		showProgress = true;
		initHeader();
	}
	
	public PullDownRefreshListView(Context context, AttributeSet set, int i) {
		super(context, set, i);
		isTouchPulling = false;
		startTouchY = 0.0F;
		headerOffset = 0;
		isRefreshing = false;
		handler = new WeakRefreshHandler(this);
		readyToRefresh = false;
		headerRoot = null;
		headerContainer = null;
		arrowImage = null;
		headerBasePadding = 0;
		maxOffset = 0x7fffffff;
		pullEnabled = true;
		touchEnabled = true;
		showProgress = true;
		initHeader();
	}
	
	/**
	 * Loads the labels, the threshold and the header layout; a layout-editor preview skips this
	 * loading.
	 */
	private void initHeader() {
		if (android.os.Build.VERSION.SDK_INT >= 14) {
	            setOverScrollMode(2);
	        }

        if (!isInEditMode()) {
	            // Example: a density of 2 gives 0.5 + 3 = 3.5.
	            pullStep = 0.5F + getResources().getDisplayMetrics().density * pullSpeedFactor;
	            pullLabel = getContext().getString(StringRes.pull_to_refresh);
	            releaseLabel = getContext().getString(StringRes.release_to_refresh);
	            refreshThreshold = getResources().getDimensionPixelSize(DimenIds.refresh_threshold);
	            headerRoot = LayoutInflater.from(getContext()).inflate(LayoutRes.pull_down_refresh_header, null);
	            headerContainer = headerRoot.findViewById(IdRes.refresh_header_body);
	            arrowImage = (ImageView)headerRoot.findViewById(IdRes.header_image);
	            addHeaderView(headerRoot);
	        }
	}
	
	/**
	 * One collapse tick: it lowers headerOffset and applies the new height. It then either stops
	 * by clearing pending messages or schedules the next tick 16 ms later.
	 */
	final void updateHeaderHeight() {
        android.view.ViewGroup.LayoutParams layoutparams = headerContainer.getLayoutParams();
        if (headerOffset >= 0) {
        	float f;
            if (isRefreshing) {
                f = pullStep;
            } else {
            	f = pullStep / 2F;
            }
            // With a pullStep of 3.5, a tick removes 56 pixels while refreshing and 28 otherwise.
            headerOffset = (int)((float)headerOffset - f * 16F);
            // While refreshing, the header halts at the threshold: with a threshold of 120, an
            // offset of 200 goes to 144, then snaps to 120. An offset already below the threshold
            // is raised to it on the first tick.
            if (isRefreshing && headerOffset <= refreshThreshold) {
                headerOffset = refreshThreshold;
                layoutparams.height = headerOffset + headerBasePadding;
                headerContainer.setLayoutParams(layoutparams);
                handler.removeMessages(0);
                return;
            } else
            if (headerOffset <= 0) {
                headerOffset = 0;
                layoutparams.height = headerOffset + headerBasePadding;
                headerContainer.setLayoutParams(layoutparams);
                handler.removeMessages(0);
                return;
            } else {
                layoutparams.height = headerOffset + headerBasePadding;
                headerContainer.setLayoutParams(layoutparams);
            }
        }
        handler.sendEmptyMessageDelayed(0, 16L);
    }

    /**
     * Does nothing while a refresh is running or when no listener is set; otherwise it runs a new
     * RefreshTask through AsyncTaskUtils.executeAsync.
     */
    public void startRefresh() {
        if (isRefreshing) {
            return;
        }
        if (refreshListener != null) {
            AsyncTaskUtils.executeAsync(new RefreshTask(this), new Void[0]);
        }
        return;
    }

    public void setRefreshListener(PullRefreshListener pullrefreshlistener) {
        refreshListener = pullrefreshlistener;
    }

    public void setPullEnabled(boolean flag) {
        pullEnabled = flag;
    }

    /**
     * Ends a touch pull and, if one was active, starts the collapse.
     */
    public void finishPull() {
        if (isTouchPulling) {
            handler.sendEmptyMessage(0);
        }
        isTouchPulling = false;
    }

    public void setTouchEnabled(boolean flag) {
        touchEnabled = flag;
    }

    /**
     * When touch handling is disabled, events pass straight to the base dispatch. Otherwise moves
     * that stretch the header are consumed, and all other events continue to the list after the
     * state updates.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
	        boolean flag = false;
	        if (!touchEnabled) {
	            flag = super.dispatchTouchEvent(motionevent);
	            return flag;
	        }
	        switch (motionevent.getAction()) {
	        // A down event begins a pull only when pulling is enabled, no refresh is running and
	        // the first visible position is 0.
	        case 0: // '\0'
	            if (pullEnabled) {
	                readyToRefresh = false;
	                if (!isRefreshing) {
	                    int i = getFirstVisiblePosition();
	                    if (i <= 0) {
	                        isTouchPulling = true;
	                        startTouchY = motionevent.getY();
	                        if (refreshListener != null) {
	                            refreshListener.onPullStart();
	                        }
	                    }
	                }
	            }
	            break;

	        case 1: // '\001'
	            if (isTouchPulling) {
	                // A release callback that reports ready takes over a pull past the threshold.
	                // The header stays stretched and the pull stays active until finishPull or a
	                // cancel event.
	                if (releaseCallback != null && releaseCallback.isReady()) {
	                    if (readyToRefresh) {
	                        releaseCallback.onRelease();
	                    } else {
	                        handler.sendEmptyMessage(0);
	                        isTouchPulling = false;
	                    }
	                } else {
	                    // Without a ready callback the header always collapses, and a refresh
	                    // starts only if the pull passed the threshold.
	                    handler.sendEmptyMessage(0);
	                    if (readyToRefresh) {
	                        startRefresh();
	                    }
	                    isTouchPulling = false;
	                }
	            }
	            break;

	        case 2: // '\002'
	            if (isTouchPulling) {
	                TextView textview = (TextView)findViewById(IdRes.refresh_hint_text);
	                ImageView imageview = (ImageView)findViewById(IdRes.refresh_arrow);
	                float f = motionevent.getY();
	                // Moves of 10 pixels or less leave the list to scroll normally.
	                if (f - startTouchY > 10F) {
	                    ViewGroup.LayoutParams layoutparams = headerContainer.getLayoutParams();
	                    // Example: a start at y 100 and a move to y 340 give a headerOffset of
	                    // 120. With a threshold of 100, the label switches to the release text and
	                    // the arrow flips up.
	                    headerOffset = (int)((f - startTouchY) / 2F);
	                    if (headerOffset + headerBasePadding < maxOffset) {
	                        layoutparams.height = headerOffset + headerBasePadding;
	                        headerContainer.setLayoutParams(layoutparams);
	                        if (headerOffset >= refreshThreshold) {
	                            if (!readyToRefresh) {
	                                textview.setText(releaseLabel);
	                                if (flipUpAnimation == null) {
	                                    flipUpAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.arrow_flip_up);
	                                    flipUpAnimation.setFillAfter(true);
	                                }
	                                imageview.startAnimation(flipUpAnimation);
	                                readyToRefresh = true;
	                            }
	                        } else if (readyToRefresh) {
	                            textview.setText(pullLabel);
	                            if (flipDownAnimation == null) {
	                                flipDownAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.arrow_flip_down);
	                                flipDownAnimation.setFillAfter(true);
	                            }
	                            imageview.startAnimation(flipDownAnimation);
	                            readyToRefresh = false;
	                        }
	                    } else {
	                        // Over the cap, the offset is pinned to the largest allowed value, and
	                        // the height is left unchanged.
	                        headerOffset = Math.max(0, maxOffset - headerBasePadding);
	                    }
	                    // The move is sent on as a cancel, so the list does not scroll during the
	                    // pull, and the event counts as handled.
	                    motionevent.setAction(3);
	                    super.dispatchTouchEvent(motionevent);
	                    return true;
	                }
	                break;
	            }
	            // A move can also start a pull when the gesture reaches the top after its down
	            // event; the header's top must not be above the list.
	            if (pullEnabled && !isTouchPulling && !isRefreshing && getFirstVisiblePosition() <= 0 && headerRoot.getTop() >= 0) {
	                isTouchPulling = true;
	                startTouchY = motionevent.getY();
	                readyToRefresh = false;
	                if (refreshListener != null) {
	                    refreshListener.onPullStart();
	                }
	            }
	            break;

	        // A cancel event ends the pull and collapses the header.
	        case 3: // '\003'
	            finishPull();
	            break;

	        default:
	            break;
	        }
	        flag = super.dispatchTouchEvent(motionevent);
	        return flag;
	    }

    public void notifyUpdateAvailable() {
        android.widget.Toast.makeText(getContext(), StringRes.newUpdatesAvailable, android.widget.Toast.LENGTH_SHORT).show();
    }
}
