/*
 * A FrameLayout that wraps an inflated ViewPager and a row of page-indicator dots. Once inflation
 * finishes the pager is looked up, and setPagingConfig then attaches a PagingAdapter and a
 * page-change listener built around this control. updateIndicators redraws the dots from the
 * adapter count and the current page.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

public class HorizontalPagingControl extends FrameLayout {
    private ViewPager viewPager;
    boolean showIndicator = true;
    private PagingAdapter pagerAdapter;
    PageListener pageChangeListener = null;
    private int selectedDotRes = DrawableRes.page_dot_selected;
    private int unselectedDotRes = DrawableRes.page_dot_normal;
    int indicatorLayoutRes = LayoutRes.paging_item;
    Context context;
    public HorizontalPagingControl(Context context) {
        super(context);
        this.context = context;
    }

    public HorizontalPagingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Rebuilds the dots from scratch each time. With no adapter or fewer than 2 pages the row
     * stays empty. For example, 3 pages with current item 1 give unselected, selected, unselected.
     */
    final void updateIndicators() {
        LinearLayout layout = (LinearLayout) findViewById(IdRes.page_indicator);
        layout.removeAllViews();
        if (pagerAdapter == null || pagerAdapter.getCount() < 2) {
            return;
        }

        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            ImageView dot = new ImageView(context);
            if (i == viewPager.getCurrentItem()) {
                dot.setImageResource(selectedDotRes);
            } else {
                dot.setImageResource(unselectedDotRes);
            }
            layout.addView(dot);
        }
    }

    /**
     * Child views exist only once inflation has finished, so the pager is found here. That means
     * setPagingConfig works only on a control inflated from a layout that contains the view_pager
     * id.
     */
    @Override
    protected void onFinishInflate() {
        this.viewPager = (ViewPager) this.findViewById(IdRes.view_pager);
        this.viewPager.setFadingEdgeLength(0);
    }

    PagedGrid config;
    /**
     * config must be non-null, since its pageListener is read for the page margin. Dots are drawn
     * only when showIndicator is true.
     */
    public void setPagingConfig(PagedGrid config) {
        this.config = config;
        pagerAdapter = new PagingAdapter(this);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setDrawingCacheEnabled(false);
        this.viewPager.setPageMargin(this.config.pageListener);
        this.viewPager.setOnPageChangeListener(new  PagingPageChangeListener(this));
        if (showIndicator) {
            updateIndicators();
        }
    }

}
