/*
 * Adapts the controller's topic-list loader to the generic list loader used by playback. Each
 * request is forwarded with the controller itself as the data source, ignoring the dataSource
 * argument. refresh, loadMore and loadNext wrap the caller's listener in a callback that updates
 * the controller's views before passing a song-list result on. reload is not supported.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.kge.playback.SongListResult;
import com.xiaomi.topic.data.ImageListResult;
import com.xiaomi.topic.data.TopicListSource;

class DataLoader implements com.xiaomi.channel.common.listing.data.DataLoader {
    final UserPublishedSongsController host;

    public DataLoader(UserPublishedSongsController this_) {
        this.host = this_;
    }

    final SongListResult toPageData(ImageListResult page) {
        // A null page maps to null. Otherwise origin, code and description are kept, and the items
        // come from the controller's current songList, not from the page.
        return page == null ? null : new SongListResult(page.getOrigin(), page.getCode(), page.getDescription(), this.host.songList);
    }

    public TopicListSource getTopicListSource() {
        return this.host.dataLoader;
    }

    @Override
    public void reload(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void load(DataSource dataSource, Task task, ResultListener resultListener) {
        // Plain load passes no full-result listener, so none of the song-list callbacks run for
        // it.
        this.host.dataLoader.load(this.host, task, resultListener);
    }

    @Override
    public void refresh(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        // Pairings: refresh uses SongListLoadCallback, loadMore uses SongListRefreshCallback and
        // loadNext uses SongListAppendCallback.
        this.host.dataLoader.refresh(this.host, task, resultListener, new SongListLoadCallback(this, fullResultListener));
    }

    @Override
    public void loadMore(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        this.host.dataLoader.loadMore(this.host, task, resultListener, new SongListRefreshCallback(this, fullResultListener));
    }

    @Override
    public void loadNext(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        this.host.dataLoader.loadNext(this.host, task, resultListener, new SongListAppendCallback(this, fullResultListener));
    }
}
