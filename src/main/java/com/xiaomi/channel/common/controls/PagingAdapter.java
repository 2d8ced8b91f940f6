/*
 * PagerAdapter that builds each page of a HorizontalPagingControl as an XMTableView filled with
 * that page's cells from control.config. The page count comes from config.getPageCount. Each table
 * is added to the ViewPager and also returned as the page key, so isViewFromObject compares by
 * identity, and destroyItem removes that same table.
 */
package com.xiaomi.channel.common.controls;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class PagingAdapter extends PagerAdapter {
    PagingAdapter(HorizontalPagingControl control) {
        this.control = control;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        XMTableView temp = new XMTableView(control.context, control.config);
        temp.setColumnCount(control.config.columns);

        // The cell count is computed per page, so the last page may hold fewer cells than columns
        // times rows.
        for (int i = 0; i < control.config.getPageItemCount(position); i++) {
            temp.addCell(control.config.getPageItemView(position, i));
        }

        ((ViewPager)container).addView(temp);
        return temp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return control.config.getPageCount();
    }

    final HorizontalPagingControl control;
}
