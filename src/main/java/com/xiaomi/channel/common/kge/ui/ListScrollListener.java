/*
 * Scroll listener for AccompanyListPage that pauses the page's image loader during flings and
 * resumes it otherwise.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

class ListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final AccompanyListPage owner;

    ListScrollListener(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 2 is AbsListView's SCROLL_STATE_FLING; idle and touch scrolling resume loading.
        if(i == 2)
        {
            owner.imageCache.pause();
            return;
        } else
        {
            owner.imageCache.resume();
            return;
        }
    }
}
