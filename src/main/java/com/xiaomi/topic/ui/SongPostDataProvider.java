/*
 * Data source for the post list that reports network, cache and load-more as always available and
 * passes almost every step to the controller's loaderConfig. Its own step is queryLocal, which
 * wraps the controller's local songs and the config's local query in a PostSongBundle. The read
 * and merge callbacks then unwrap that bundle and pass only its query to the config, so the
 * bundle's songs are never handed to the config.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.BaseDataSource;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;
import com.xiaomi.topic.data.CommentListResult;
import com.xiaomi.topic.data.ItemList;
import com.xiaomi.topic.data.ItemListQuery;

class SongPostDataProvider extends BaseDataSource {

    final PostListController owner;

    public SongPostDataProvider(PostListController controller, Context context) {
        super(context);
        this.owner = controller;
    }

    @Override
    public boolean hasNetwork() {
        return true;
    }

    @Override
    public boolean hasCache() {
        return true;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public Object defaultValue() {
        // Defaults, result building and merging all come from the config unchanged.
        return this.owner.loaderConfig.defaultValue();
    }

    @Override
    public ItemResult buildResult(LoadType loadType, Object data, LoadState loadState) {
        return this.owner.loaderConfig.buildResult(loadType, data, loadState);
    }

    @Override
    public Object mergeData(Object obj, Object obj2) {
        return this.owner.loaderConfig.mergeData(obj, obj2);
    }

    @Override
    public boolean isValid(EmptyCheckable emptyCheckable) {
        // The cast assumes every result checked here is a CommentListResult.
        return canShowSong((CommentListResult) emptyCheckable);
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object obj) {
        ItemListQuery sub = null;
        LoadResult result = null;
        // With no postSource, the bundle's song list stays null.
        if (this.owner.postSource != null) {
            // The source is queried with the same load type but a null argument; obj goes only to
            // the config.
            result = this.owner.postSource.queryLocal(loadType, null);
        }
        LoadResult result2 = this.owner.loaderConfig.queryLocal(loadType, obj);
        // Missing pieces stay null in the bundle. With no config result the state is Unknown;
        // otherwise it copies the status of the config's result.
        return new LoadResult(new PostSongBundle(this.owner, result == null ? null : ((ItemList) result.getData()).getItems(), result2 != null ? (ItemListQuery) result2.getData() : sub), result2 == null ? LoadState.Unknown : result2.getStatus());
    }

    @Override
    public Object readFallback(Refreshable refreshable) {
        // Each read callback goes through a helper with a different name; for example,
        // readFallback goes through getPostPage to loaderConfig.readFallback.
        return getPostPage((PostSongBundle) refreshable);
    }

    @Override
    public Object readNewest(Refreshable refreshable) {
        return getTopPost((PostSongBundle) refreshable);
    }

    @Override
    public Object readRefresh(Refreshable refreshable) {
        return getPostSongs((PostSongBundle) refreshable);
    }

    @Override
    public Object readLocal(Refreshable refreshable) {
        return getPostStatus((PostSongBundle) refreshable);
    }

    @Override
    public Object readCache(Refreshable refreshable) {
        return getReplyCount((PostSongBundle) refreshable);
    }

    @Override
    public Object mergeResult(LoadType loadType, Refreshable refreshable, EmptyCheckable emptyCheckable) {
        // The config merges into the bundle's query, not the bundle itself.
        return loadPosts(loadType, (PostSongBundle) refreshable, (CommentListResult) emptyCheckable);
    }

    public Object loadPosts(LoadType loadType, PostSongBundle postSongBundle, CommentListResult commentListResult) {
        return this.owner.loaderConfig.mergeResult(loadType, postSongBundle.postData, commentListResult);
    }

    public boolean canShowSong(CommentListResult commentListResult) {
        return this.owner.loaderConfig.isValid(commentListResult);
    }

    public Object getPostSongs(PostSongBundle postSongBundle) {
        // This passes the bundle's query, which is null when the config's local query returned
        // nothing.
        return this.owner.loaderConfig.readRefresh(postSongBundle.postData);
    }

    public Object getPostPage(PostSongBundle postSongBundle) {
        return this.owner.loaderConfig.readFallback(postSongBundle.postData);
    }

    public Object getReplyCount(PostSongBundle postSongBundle) {
        return this.owner.loaderConfig.readCache(postSongBundle.postData);
    }

    public Object getTopPost(PostSongBundle postSongBundle) {
        return this.owner.loaderConfig.readNewest(postSongBundle.postData);
    }

    public Object getPostStatus(PostSongBundle postSongBundle) {
        return this.owner.loaderConfig.readLocal(postSongBundle.postData);
    }
}
