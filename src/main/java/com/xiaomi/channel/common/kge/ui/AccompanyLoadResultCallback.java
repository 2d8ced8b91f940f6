/*
 * Ends a load on a LocalWorksListPage. The loading view is hidden whatever the outcome. The empty
 * view stays hidden only when the load succeeded and the adapter's cursor has at least one row.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class AccompanyLoadResultCallback implements ResultListener {

    final LocalWorksListPage page;

    AccompanyLoadResultCallback(LocalWorksListPage localWorksListPage) {
        this.page = localWorksListPage;
    }

    @Override
    public void onResult(boolean success, LoadState loadState) {
        page.loadingView.setVisibility(View.GONE);
        if (success && page.adapter.getCursor().getCount() > 0) {
            page.emptyView.setVisibility(View.GONE);
        } else {
            page.emptyView.setVisibility(View.VISIBLE);
        }
    }

}
