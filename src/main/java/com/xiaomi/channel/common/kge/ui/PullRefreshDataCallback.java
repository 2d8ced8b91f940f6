/*
 * Completion listener for pull-to-refresh reloads. It retracts the list's refresh header on every
 * result, and when the first flag is false it applies the same empty-view and error rules as
 * PageDataCallback.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;

class PullRefreshDataCallback
    implements FullResultListener
{

    final PullRefreshListener owner;

    PullRefreshDataCallback(PullRefreshListener pullrefreshlistener)
    {
        owner = pullrefreshlistener;
    }

    public void onResult(boolean flag, boolean flag1, AccompanyResponse accompanyresponse, LoadState loadstate)
    {
        owner.owner.listView.onRefreshComplete();
        if(!flag)
        {
            if(owner.owner.adapter.getCursor() != null && owner.owner.adapter.getCursor().getCount() > 0)
                owner.owner.emptyView.setVisibility(View.GONE);
            else
            if(accompanyresponse != null && accompanyresponse.isSuccess())
                owner.owner.emptyView.setVisibility(View.GONE);
            else
                owner.owner.emptyView.setVisibility(View.VISIBLE);
            // owner.owner is the AccompanyListPage behind the PullRefreshListener; errors show
            // only while its resumed flag is false.
            if(!owner.owner.resumed && accompanyresponse != null && !accompanyresponse.isSuccess())
                accompanyresponse.showErrorIfFailed(owner.owner.activity);
        }
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable baseresponse, LoadState loadstate)
    {
        onResult(flag, flag1, (AccompanyResponse)baseresponse, loadstate);
    }
}
