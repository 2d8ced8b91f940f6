/*
 * Scroll listener for the singer song list that pauses the activity's image loader during a fling
 * and resumes it in any other scroll state.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

class SingerListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final AccompanyListOfSingerActivity activity;

    SingerListScrollListener(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // 2 is AbsListView's SCROLL_STATE_FLING; idle (0) and touch scroll (1) take the resume
        // branch.
        if(i == 2)
        {
            activity.imageLoader.pause();
            return;
        } else
        {
            activity.imageLoader.resume();
            return;
        }
    }
}
