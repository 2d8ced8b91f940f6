/*
 * Pull gesture handler that makes the shared HotAccompanyLoader reload into the owning page, with
 * PullRefreshDataCallback as the only result listener.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;
import com.xiaomi.channel.common.listing.data.HotAccompanyLoader;

class PullRefreshListener
    implements PullRefreshCallback
{

    final AccompanyListPage owner;

    PullRefreshListener(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    @Override
    public void onRefresh()
    {
        HotAccompanyLoader.getInstance().reload(owner, null, null, new PullRefreshDataCallback(this));
    }
}
