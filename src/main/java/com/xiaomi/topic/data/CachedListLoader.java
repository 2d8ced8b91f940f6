/*
 * Loader that serves a topic's pending uploads from the in-memory upload queue instead of the
 * network. loadFromCache filters TopicCacheManager's items by the stored topic id and returns them
 * as one page marked NoMore. hasCache reports false, and the wrapping hooks return null.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.BaseLoader;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;

public class CachedListLoader extends BaseLoader {
    private long topicId;

    protected CachedListLoader(Context context, long topicId) {
        super(context);
        this.topicId = topicId;
    }

    public Void wrapResult(ItemList items) {
        return null;
    }

    public Void emptyValue() {
        return null;
    }

    protected Void consumeResult(ItemList incoming) {
        return null;
    }

    @Override
    public boolean hasCache() {
        return false;
    }

    @Override
    public Object readRefresh(Refreshable refreshable) {
        return wrapResult((ItemList)refreshable);
    }

    @Override
    public Object defaultValue() {
        return emptyValue();
    }

    @Override
    protected Object buildItem(Refreshable refreshable) {
        return consumeResult((ItemList)refreshable);
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object request) {
        return loadFromCache(loadType, (Void)request);
    }

    /**
     * TopicCacheManager.init must have run first, because getInstance returns null until then. The
     * request is ignored, so every call returns the full current list and no later page follows.
     */
    public LoadResult loadFromCache(LoadType loadType, Void request) {
        TopicCacheManager itemManager = TopicCacheManager.getInstance();

        ItemList list = new ItemList(itemManager.findByTopicId(this.topicId));

        LoadResult result = new LoadResult(list, LoadState.NoMore);
        return result;
    }
}
