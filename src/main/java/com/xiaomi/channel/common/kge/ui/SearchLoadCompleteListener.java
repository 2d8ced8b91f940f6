/*
 * Completion callback for the load-more request that SearchRefreshListener starts. It hands the
 * resulting load state to the secondary list and shows the response's error when the request
 * failed.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ServiceResponse;

class SearchLoadCompleteListener implements FullResultListener {
    final SearchRefreshListener parent;

    SearchLoadCompleteListener(SearchRefreshListener searchrefreshlistener) {
        parent = searchrefreshlistener;
    }

    public void onResult(boolean flag, boolean flag1, ServiceResponse serviceresponse, LoadState loadstate) {
        // The load state is applied before any error check, so the list updates whether or not the
        // request succeeded.
        parent.activity.secondaryList.setLoadState(loadstate);
        // A null response is skipped; only a non-null response that did not succeed shows an
        // error.
        if (serviceresponse != null && !serviceresponse.isSuccess()) {
            serviceresponse.showErrorIfFailed(parent.activity);
        }
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable emptycheckable, LoadState loadstate) {
        // Entry point used through FullResultListener; it casts to ServiceResponse, so any other
        // EmptyCheckable throws ClassCastException.
        onResult(flag, flag1, (ServiceResponse) emptycheckable, loadstate);
    }
}
