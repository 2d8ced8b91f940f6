/*
 * Cached loader for a topic's comment list that turns page metadata into id-range requests. Local
 * queries go to the CachedCommentList's loadPage, remote fetches to a loader from the
 * LoaderFactory, and fetched pages are written back through the data source's applyResult. The key
 * resolver is shared with the data source and supplies the boundary key of a page's last comment.
 * Removing or updating a topic runs on a background task.
 */
package com.xiaomi.topic.data;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.channel.common.listing.data.AbstractCachedLoader;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.ui.TopicTabActionCallback;

public class TopicDataLoader extends AbstractCachedLoader {

    /**
     * Never null after construction, because a null source is replaced by an empty one.
     */
    private CachedCommentList dataSource;
    private LoaderFactory loaderFactory;
    protected KeyResolver keyResolver;

    /**
     * keyResolver is still null here, so the source has a null keyer until setKeyResolver runs.
     */
    public TopicDataLoader(Context context) {
        super(context);
        setDataSource((CachedCommentList) null);
    }

    /**
     * The context and the current key resolver are pushed into each new source, so setting the
     * source after the resolver still passes the resolver on.
     */
    public void setDataSource(CachedCommentList dataSource) {
        if (dataSource == null) {
            this.dataSource = new EmptyTopicSource();
        } else {
            this.dataSource = dataSource;
        }
        this.dataSource.setContext(getContext());
        this.dataSource.setKeyer(keyResolver);
    }

    public void setLoaderFactory(LoaderFactory loaderFactory) {
        this.loaderFactory = loaderFactory;
    }

    public void setKeyResolver(KeyResolver keyResolver) {
        this.keyResolver = keyResolver;
        this.dataSource.setKeyer(this.keyResolver);
    }

    @Override
    protected boolean shouldCache(EmptyCheckable result) {
        return isValidResult((CommentListResult) result);
    }

    /**
     * A null result, or one without comments, is not cached.
     */
    protected boolean isValidResult(CommentListResult listResult) {
        return listResult != null && listResult.hasComments();
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object request) {
        return loadPage(loadType, (PageRequest) request);
    }

    public LoadResult loadPage(LoadType loadType, PageRequest pageRequest) {
        return getDataSource().loadPage(loadType, pageRequest);
    }

    protected ItemResult loadWithRequest(LoadType loadType, LoadRequest loadRequest) {
        return getLoaderFactory().createLoader(getContext(), loadType, loadRequest);
    }

    @Override
    protected ItemResult loadPage(LoadType loadType, Object request) {
        return loadWithRequest(loadType, (LoadRequest) request);
    }

    public LoaderFactory getLoaderFactory() {
        return loaderFactory;
    }

    protected void applyResult(LoadType loadType, LoadRequest lastRequest, CommentListResult result) {
        getDataSource().applyResult(loadType, lastRequest, result);
    }

    @Override
    protected void cachePage(LoadType loadType, Object request, EmptyCheckable result) {
        applyResult(loadType, (LoadRequest) request, (CommentListResult) result);
    }

    public CachedCommentList getDataSource() {
        return dataSource;
    }

    /**
     * The first argument is the item count plus 25 and the second is 0, so 10 items give (35, 0);
     * pageInfo must not be null.
     */
    public PageRequest buildRefreshRequest(TopicPageInfo pageInfo) {
        return new PageRequest(pageInfo.getItems().size() + 25, 0);
    }

    @Override
    public Object readRefresh(Refreshable refreshable) {
        PageRequest pageRequest = buildRefreshRequest((TopicPageInfo) refreshable);
        return pageRequest;
    }

    /**
     * The boundary starts at the first id of refreshing page info, else 0. With a non-empty
     * result, first batches and FetchNewest move it to the last comment's key only when that key
     * is not greater, while LoadMoreBatch and Refresh always take it. Example: first id 300 and
     * last key 250 give 250; last key 320 keeps 300.
     */
    public PageRequest computePageRequest(LoadType loadType, TopicPageInfo pageInfo,
            CommentListResult result) {
        long firstId = 0;
        if (pageInfo != null && pageInfo.isRefreshing()) {
            firstId = pageInfo.getFirstId();
        }
        long newRange = firstId;
        if (result != null && result.getComments().length > 0) {
            long lastKey = this.keyResolver.getKey(
                    result.getComments()[result.getComments().length - 1]);
            if (loadType == LoadType.LoadFirstBatch || loadType == LoadType.FetchNewest) {
                if (firstId >= lastKey) {
                    newRange = lastKey;
                }
            } else if (loadType == LoadType.LoadMoreBatch || loadType == LoadType.Refresh) {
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
    public Object defaultValue() {
        return defaultRequest();
    }

    public PageRequest defaultRequest() {
        return new PageRequest(0, 0);
    }

    @Override
    public Object readNewest(Refreshable refreshable) {
        return createInitialRange((TopicPageInfo) refreshable);
    }

    /**
     * Refreshing page info supplies its first id as the end; otherwise the range is (0, 0).
     */
    public LoadRequest createInitialRange(TopicPageInfo pageInfo) {
        long firstId = 0;
        if (pageInfo != null && pageInfo.isRefreshing()) {
            firstId = pageInfo.getFirstId();
        }
        return new LoadRequest(0, firstId);
    }

    @Override
    public Object readFallback(Refreshable refreshable) {
        return createRangeFromHead((TopicPageInfo) refreshable);
    }

    /**
     * Reads the fields directly, so the argument must not be null; the start is the last id and
     * the end is the first id.
     */
    public LoadRequest createRangeFromHead(TopicPageInfo topicPageInfo) {
        return new LoadRequest(topicPageInfo.lastId, topicPageInfo.firstId);
    }

    @Override
    public Object readCache(Refreshable refreshable) {
        return createRangeFromTail((TopicPageInfo) refreshable);
    }

    /**
     * Gives the same range as createInitialRange: the end is the page's first id when refreshing,
     * else 0.
     */
    public LoadRequest createRangeFromTail(TopicPageInfo pageInfo) {
        long lastId = 0;
        if (pageInfo != null && pageInfo.isRefreshing()) {
            lastId = pageInfo.getFirstId();
        }
        return new LoadRequest(0, lastId);
    }

    @Override
    public Object readLocal(Refreshable refreshable) {
        return toRange((TopicPageInfo) refreshable);
    }

    public LoadRequest toRange(TopicPageInfo topicList) {
        return createRangeFromTail(topicList);
    }

    @Override
    public Object mergeData(Object request, Object currentRequest) {
        return mergeRange((LoadRequest) request, (LoadRequest) currentRequest);
    }

    /**
     * Starts at the earlier request's end; the new end is 0 when both ends match, else the current
     * end. Example: ends 80 and 80 give (80, 0); ends 80 and 120 give (80, 120).
     */
    public LoadRequest mergeRange(LoadRequest range, LoadRequest currentRequest) {
        return new LoadRequest(range.getStopId(), currentRequest.getStopId() == range.getStopId() ? 0
                : currentRequest.getStopId());
    }
    
    /**
     * The source's removeItem runs on a background task, and the callback follows on completion.
     */
    public void removeTopic(Activity activity, Topic item, TopicTabActionCallback callback) {
        AsyncTaskUtils.executeAsync(
                new RemoveItemTask(this, item, callback), new Void[0]);
    }
    
    /**
     * The source's updateItem runs on a background task, then the callback.
     */
    public void updateTopic(Activity activity, Topic item, TopicTabActionCallback callback) {
        AsyncTaskUtils.executeAsync(new SaveItemTask(this, item, callback), new Void[0]);
    }

}
