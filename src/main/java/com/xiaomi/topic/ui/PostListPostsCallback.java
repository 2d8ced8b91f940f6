/*
 * Read-only DataSource view of the controller's postData and loadState, registered under the list
 * key. setData and setState both throw instead of changing anything.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;

class PostListPostsCallback implements DataSource {
    final PostListController controller;

    PostListPostsCallback(PostListController postListController) {
        this.controller = postListController;
    }

    public com.xiaomi.topic.data.ItemListQuery getPostData() {
        return this.controller.postData;
    }

    public void setPostData(com.xiaomi.topic.data.ItemListQuery itemListQuery) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setData(Object obj) {
        // The cast runs before setPostData, so a value that is not an ItemListQuery throws
        // ClassCastException instead of UnsupportedOperationException.
        setPostData((com.xiaomi.topic.data.ItemListQuery) obj);
    }

    @Override
    public void setState(LoadState loadState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LoadState getState() {
        return this.controller.loadState;
    }

    @Override
    public Object getData() {
        return getPostData();
    }
}
