/*
 * Refreshable pair of the controller's local song list and the query for remote posts, as built by
 * SongPostDataProvider.queryLocal. Either part may be null. The refreshing state follows the query
 * alone and is false when there is no query.
 */
package com.xiaomi.topic.ui;

import java.util.ArrayList;

import com.xiaomi.channel.common.listing.data.Refreshable;
import com.xiaomi.topic.data.ItemListQuery;

class PostSongBundle implements Refreshable {
    public final ItemListQuery postData;
    public final ArrayList songs;
    final PostListController owner;

    public PostSongBundle(PostListController controller, ArrayList arrayList, ItemListQuery itemListQuery) {
        this.owner = controller;
        this.songs = arrayList;
        this.postData = itemListQuery;
    }

    @Override // com.xiaomi.channel.common.listing.data.Refreshable
    public void refresh() {
    }

    @Override // com.xiaomi.channel.common.listing.data.Refreshable
    public boolean isRefreshing() {
        return this.postData != null && this.postData.isRefreshing();
    }
}
