/*
 * Result listener passed by AccompanyListPage.loadData. It hides the loading view once a result
 * arrives with a true flag while the adapter already holds at least one row; every other result
 * leaves that view to PageDataCallback.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class EmptyStateCallback
    implements ResultListener
{

    final AccompanyListPage owner;

    EmptyStateCallback(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    @Override
    public void onResult(boolean flag, LoadState loadstate)
    {
        if(flag && owner.adapter.getCursor().getCount() > 0)
            owner.loadingView.setVisibility(View.GONE);
    }
}
