/*
 * DataLoader registered as the list's view state. Only loadMore is supported; every other method
 * throws UnsupportedOperationException.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;

class PostListLoaderWrapper implements DataLoader {
    final PostListController controller;

    PostListLoaderWrapper(PostListController postListController) {
        this.controller = postListController;
    }

    @Override
    public void reload(DataSource dataCallback, Task reloadAction, ResultListener loadActions,
            FullResultListener callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void load(DataSource dataCallback, Task reloadAction, ResultListener loadActions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void loadMore(DataSource dataCallback, Task reloadAction,
            ResultListener handlerActions, FullResultListener callback) {
        // The dataCallback argument is ignored in favour of the controller's own, so pages always
        // land in the controller's list. The caller's task and listener are wrapped so the
        // controller handles the result first.
        this.controller.loader.loadMore(this.controller.dataCallback, new PostListLoadAction(this, reloadAction),
                handlerActions, new PostListLoadCallbackWrapper(this, callback));
    }

    @Override
    public void loadNext(DataSource dataCallback, Task reloadAction, ResultListener loadActions,
            FullResultListener callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(DataSource dataCallback, Task reloadAction, ResultListener loadActions,
            FullResultListener callback) {
        throw new UnsupportedOperationException();
    }
}
