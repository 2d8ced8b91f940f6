/*
 * Completion listener for AccompanyListPage refreshes and loadMore. It hides the loading view on
 * every result, and when the first flag is false it sets the empty view and may show the
 * response's error.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;

class PageDataCallback
    implements FullResultListener
{

    final AccompanyListPage owner;

    PageDataCallback(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    public void onResult(boolean flag, boolean flag1, AccompanyResponse accompanyresponse, LoadState loadstate)
    {
        owner.loadingView.setVisibility(View.GONE);
        // The empty view hides if the adapter has rows or the response succeeded; a null cursor
        // with a null response shows it.
        if(!flag)
        {
            if(owner.adapter.getCursor() != null && owner.adapter.getCursor().getCount() > 0)
                owner.emptyView.setVisibility(View.GONE);
            else
            if(accompanyresponse != null && accompanyresponse.isSuccess())
                owner.emptyView.setVisibility(View.GONE);
            else
                owner.emptyView.setVisibility(View.VISIBLE);
            // Errors show only while resumed is false, which is between onResume and onPause.
            if(!owner.resumed && accompanyresponse != null && !accompanyresponse.isSuccess())
                accompanyresponse.showErrorIfFailed(owner.activity);
        }
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable baseresponse, LoadState loadstate)
    {
        // The cast throws ClassCastException for any other EmptyCheckable type.
        onResult(flag, flag1, (AccompanyResponse)baseresponse, loadstate);
    }
}
