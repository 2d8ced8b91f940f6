/*
 * Retry button handler that reruns AccompanyListPage.loadData, which shows the loading view again.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class RetryClickListener
    implements android.view.View.OnClickListener
{

    final AccompanyListPage owner;

    RetryClickListener(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    @Override
    public void onClick(View view)
    {
        owner.loadData();
    }
}
