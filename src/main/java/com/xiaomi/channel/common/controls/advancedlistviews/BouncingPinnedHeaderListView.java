/*
 * Combines the bouncing header with a pinned section header drawn over the rows. A
 * PinnedHeaderAdapter, cast from the adapter set on the list, gives a state for the first visible
 * position. updatePinnedHeader turns that state into visibility, a vertical offset and an alpha.
 * onLayout recomputes it after each layout pass, and dispatchDraw paints the header after the
 * rows.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class BouncingPinnedHeaderListView extends BouncingListView {
	private View pinnedHeaderView;
	private PinnedHeaderAdapter pinnedAdapter;
	private int pinnedHeight;
	private int pinnedWidth;
	private boolean pinnedVisible;
	
	public BouncingPinnedHeaderListView(Context context, AttributeSet set) {
		super(context, set);
		if (Build.VERSION.SDK_INT >= 14) {
	            setOverScrollMode(2);
	        }
	}
	
	public BouncingPinnedHeaderListView(Context context, AttributeSet set, int i) {
		super(context, set, i);
		if (Build.VERSION.SDK_INT >= 14) {
	            setOverScrollMode(2);
	        }
	}
	
	 /**
	  * State 0 hides the header, and state 1 shows it at the top, fully opaque. State 2 pushes the
	  * header up as the first row's bottom passes under it. Any other state changes nothing. The
	  * method does nothing while no pinned header view is present.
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
            // Example: a header 40 high with the first row's bottom at 30 gives an offset of -10
            // and an alpha of 30*255/40 = 191.
            if (j < k) {
                l = j - k;
                i1 = (k + l) * 255 / k;
            } else {
	            l = 0;
	            i1 = 0xff;
	        }
	        pinnedAdapter.configurePinnedHeader(pinnedHeaderView, i, i1);
	        // Layout runs again only when the header's top must change.
	        if (pinnedHeaderView.getTop() != l) {
	            pinnedHeaderView.layout(0, l, pinnedWidth, l + pinnedHeight);
	        }
	        pinnedVisible = true;
	    }
	
	    /**
	     * The header is drawn after the rows, so it sits on top of them.
	     */
	    protected void dispatchDraw(Canvas canvas) {
	        super.dispatchDraw(canvas);
	        if (pinnedVisible) {
                drawChild(canvas, pinnedHeaderView, getDrawingTime());
            }
	    }
	
	    /**
	     * Each layout pass puts the header back at the top, then lets updatePinnedHeader move it
	     * for the first visible position.
	     */
	    protected void onLayout(boolean flag, int i, int j, int k, int l) {
	        super.onLayout(flag, i, j, k, l);
	        if (pinnedHeaderView != null) {
	            pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
	            updatePinnedHeader(getFirstVisiblePosition());
	        }
	    }
	
	    /**
	     * Measures the header with the list's own specs and keeps its size for layout.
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
