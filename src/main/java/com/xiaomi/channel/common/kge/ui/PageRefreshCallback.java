package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.HotAccompanyLoader;

/**
 * Refresh hook handed to MusicCursorAdapter. fetchWith gets null for every listener, so no status
 * view updates follow.
 */
class PageRefreshCallback
    implements DismissCallback
{

    final AccompanyListPage owner;

    PageRefreshCallback(AccompanyListPage accompanylistpage)
    {
        owner = accompanylistpage;
    }

    @Override
    public void onDismiss()
    {
        // While the page is paused, the refresh is remembered and run on resume.
        if(owner.resumed)
            owner.pendingRefresh = true;
        else
            HotAccompanyLoader.getInstance().fetchWith(owner, null, null, null);
    }
}
