/*
 * Handles a load-more request on a LocalWorksListPage by asking the LocalWorksLoader singleton for
 * more rows. SelectAccompanyRefreshCallback then completes the list's load-more state. A toast
 * appears when storage is unavailable or busy, but the load is requested either way.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.LoadMoreTrigger;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SelectAccompanyAction implements LoadMoreTrigger {

    final LocalWorksListPage page;

    SelectAccompanyAction(LocalWorksListPage a) {
        page = a;
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(page.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
        }
        LocalWorksLoader.getInstance().loadMore(page, null, new SelectAccompanyRefreshCallback(this), null);
    }

}
