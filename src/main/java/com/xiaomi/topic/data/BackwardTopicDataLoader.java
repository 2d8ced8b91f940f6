/*
 * Variant of the topic loader that anchors its ranges on the page's last id instead of its first.
 * computePageRequest, reached through mergeResult, picks the next boundary from the key of the
 * last comment in a fetched page and treats Refresh like a first batch. readNewest,
 * createInitialRange and readCache all build their request from the tail id.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;

public class BackwardTopicDataLoader extends TopicDataLoader {

    public BackwardTopicDataLoader(Context context) {
        super(context);
    }

    /**
     * Refresh is grouped with LoadFirstBatch and FetchNewest here, so a refresh only narrows the
     * boundary, where the parent always moves it to the last key.
     */
    @Override
    public PageRequest computePageRequest(LoadType loadType, TopicPageInfo pageInfo,
            CommentListResult result) {
        long firstId = 0;
        if (pageInfo != null && pageInfo.isRefreshing()) {
            firstId = pageInfo.getFirstId();
        }
        long newRange = firstId;
        // Example: a first id of 500 and a first batch ending in key 420 gives a boundary of 420,
        // while a last key of 600 keeps 500; LoadMoreBatch always takes the last key.
        if (result != null && result.getComments().length > 0) {
            long lastKey = this.keyResolver.getKey(
                    result.getComments()[result.getComments().length - 1]);
            if (loadType == LoadType.LoadFirstBatch || loadType == LoadType.FetchNewest
                    || loadType == LoadType.Refresh) {
                if (firstId >= lastKey) {
                    newRange = lastKey;
                }
            } else if (loadType == LoadType.LoadMoreBatch) {
                newRange = lastKey;
            }
        }
        return new PageRequest(0, newRange);
    }

    @Override
    public Object mergeResult(LoadType loadType, Refreshable previousMeta, EmptyCheckable data) {
        return computePageRequest(loadType, (TopicPageInfo) previousMeta, (CommentListResult) data);
    }

    @Override
    public Object readNewest(Refreshable refreshable) {
        return createInitialRange((TopicPageInfo) refreshable);
    }

    @Override
    public LoadRequest createInitialRange(TopicPageInfo pageInfo) {
        return createRangeFromTail(pageInfo);
    }

    @Override
    public Object readCache(Refreshable refreshable) {
        return createRangeFromTail((TopicPageInfo) refreshable);
    }

    @Override
    public LoadRequest createRangeFromTail(TopicPageInfo pageInfo) {
        // Without refreshing page info the end id stays 0.
        long lastId = 0;
        if (pageInfo != null && pageInfo.isRefreshing()) {
            lastId = pageInfo.getLastId();
        }
        return new LoadRequest(0, lastId);
    }
}
