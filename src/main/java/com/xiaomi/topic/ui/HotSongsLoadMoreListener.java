/*
 * Lets the registered list callbacks fetch further hot-song pages through the controller. Only
 * loadMore is supported; the other four DataLoader calls throw UnsupportedOperationException.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.topic.data.Fan;

class HotSongsLoadMoreListener implements DataLoader {
    final HotSongsController owner;

    HotSongsLoadMoreListener(HotSongsController owner) {
        this.owner = owner;
    }

    /**
     * dataSource is not read; the task and both listeners go straight to loadData.
     */
    @Override
    public void loadMore(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        // With no posts the cursor is 0. Otherwise it is the createdTime of the last post, so the
        // next page follows it. loadData ignores the call, listeners included, while another load
        // is running.
        if (this.owner.songs.isEmpty()) {
            this.owner.loadData(0L, task, resultListener, fullResultListener);
            return;
        }
        this.owner.loadData(this.owner.songs.get(this.owner.songs.size() - 1).createdTime, task, resultListener, fullResultListener);
    }

    @Override
    public void load(DataSource dataSource, Task task, ResultListener resultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reload(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void loadNext(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        throw new UnsupportedOperationException();
    }
}
