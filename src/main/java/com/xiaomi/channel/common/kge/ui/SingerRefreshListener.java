/*
 * On a pull-down gesture, asks the owner's data source to reload, with a callback that ends the
 * refresh indicator when results arrive.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

final class SingerRefreshListener implements PullRefreshCallback {
    final SingerListView owner;

    SingerRefreshListener(SingerListView owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.dataSource.reload(owner, null, null, new SingerRefreshCallback(this));
    }
}
