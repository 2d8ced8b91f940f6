/*
 * Ends a load-more started by SelectAccompanyAction. It passes the reported LoadState straight to
 * the list's onLoadMoreComplete, whatever the success flag says.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class SelectAccompanyRefreshCallback implements ResultListener {

    final SelectAccompanyAction action;

    SelectAccompanyRefreshCallback(final SelectAccompanyAction sa) {
        action = sa;
    }

    @Override
    public void onResult(boolean success, LoadState s) {
        action.page.listView.onLoadMoreComplete(s);
    }
}
