/*
 * Adds a pinned section header over a pull-to-refresh list. The adapter set on the list must also
 * be a PinnedHeaderAdapter, which gives a state for the first visible position. updatePinnedHeader
 * turns that state into visibility, an offset and an alpha. onMeasure and onLayout keep the header
 * sized and placed, and dispatchDraw paints it over the rows.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class PinnedHeaderListView extends PullDownRefreshListView {
	private View pinnedHeaderView;
	private PinnedHeaderAdapter pinnedAdapter;
	private int pinnedHeight;
	private int pinnedWidth;
	private boolean pinnedVisible;
	
	public PinnedHeaderListView(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public PinnedHeaderListView(Context context, AttributeSet set, int i) {
		super(context, set, i);
	}
	
	 /**
	  * State 0 hides the header, and state 1 pins it fully opaque at the top. State 2 slides it up
	  * and fades it as the first row's bottom rises past the header's height. Other states leave
	  * everything as it was. There is no effect while no pinned header view is present.
	  */
	 public void updatePinnedHeader(int i) {
	        if (pinnedHeaderView == null) {
                return;
            }
            switch (pinnedAdapter.getPinnedHeaderState(i)) {
		        case 0:
		            pinnedVisible = false;
		            return;
	
		        default:
		            return;
	
		        case 1:
		            pinnedAdapter.configurePinnedHeader(pinnedHeaderView, i, 255);
		            if (pinnedHeaderView.getTop() != 0) {
		                pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
		            }
		            pinnedVisible = true;
		            return;
	
		        case 2:
		            break;
            }
            View view = getChildAt(0);
            if (view == null) {
                return;
            }
            int j = view.getBottom();
            int k = pinnedHeaderView.getHeight();
            int l;
            int i1;
            // Example: a header 50 high with the first row's bottom at 20 gives an offset of -30
            // and an alpha of 20*255/50 = 102.
            if (j < k) {
                l = j - k;
                i1 = (k + l) * 255 / k;
            } else {
	            l = 0;
	            i1 = 0xff;
	        }
	        pinnedAdapter.configurePinnedHeader(pinnedHeaderView, i, i1);
	        // The header is laid out again only when its top differs from the target.
	        if (pinnedHeaderView.getTop() != l) {
	            pinnedHeaderView.layout(0, l, pinnedWidth, l + pinnedHeight);
	        }
	        pinnedVisible = true;
	    }
	
	    /**
	     * The header is painted after the rows, so it covers them.
	     */
	    protected void dispatchDraw(Canvas canvas) {
	        super.dispatchDraw(canvas);
	        if (pinnedVisible) {
                drawChild(canvas, pinnedHeaderView, getDrawingTime());
            }
	    }
	
	    /**
	     * Every layout pass resets the header to the top, then recomputes it from the first
	     * visible position.
	     */
	    protected void onLayout(boolean flag, int i, int j, int k, int l) {
	        super.onLayout(flag, i, j, k, l);
	        if (pinnedHeaderView != null) {
	            pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
	            updatePinnedHeader(getFirstVisiblePosition());
	        }
	    }
	
	    /**
	     * Measures the header with the list's own specs and keeps its size for later layout.
	     */
	    protected void onMeasure(int i, int j) {
	        super.onMeasure(i, j);
	        if (pinnedHeaderView != null) {
	            measureChild(pinnedHeaderView, i, j);
	            pinnedWidth = pinnedHeaderView.getMeasuredWidth();
	            pinnedHeight = pinnedHeaderView.getMeasuredHeight();
	        }
	    }
	
	    /**
	     * The adapter passed in must implement PinnedHeaderAdapter, or the cast throws
	     * ClassCastException.
	     */
	    public void setAdapter(ListAdapter listadapter) {
	        super.setAdapter(listadapter);
	        pinnedAdapter = (PinnedHeaderAdapter)listadapter;
	    }
}
