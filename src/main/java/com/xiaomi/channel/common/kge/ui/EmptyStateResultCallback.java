/*
 * After a load on a LocalWorksListPage, hides the empty view only when the load succeeded and the
 * adapter's cursor has rows. On failure or an empty result the empty view is shown. The loading
 * view is left as it is.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class EmptyStateResultCallback implements ResultListener {

    final LocalWorksListPage page;

    EmptyStateResultCallback(final LocalWorksListPage localWorksListPage) {
        this.page = localWorksListPage;
    }

    @Override
    public void onResult(boolean success, LoadState loadState) {
        if (success && page.adapter.getCursor().getCount() > 0) {
            page.emptyView.setVisibility(View.GONE);
        } else {
            page.emptyView.setVisibility(View.VISIBLE);
        }
    }

}
