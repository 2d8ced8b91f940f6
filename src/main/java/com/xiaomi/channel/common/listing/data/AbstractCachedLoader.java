/*
 * Wraps page loading with a cache-write step: buildResult calls loadPage and returns its result
 * unchanged, but first hands the item to cachePage when it qualifies. Subclasses supply the three
 * abstract steps. isValid reuses the same test, so an item counts as valid exactly when it would
 * be cached. The loader reports that it can load more, has a cache and uses the network.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

public abstract class AbstractCachedLoader extends BaseDataSource {
    public AbstractCachedLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public ItemResult buildResult(LoadType type, Object readParam, LoadState currentState) {
        // The result is returned whether or not it was cached, so a failed load still reaches the
        // caller.
        ItemResult result = loadPage(type, readParam);
        // cachePage runs only when the item passes the same test isValid applies: non-null,
        // isSuccess() true, and shouldCache true.
        if(result.getItem()!=null && result.getItem().isSuccess() && shouldCache(result.getItem())){
            cachePage(type, readParam, result.getItem());
        }
        return result;
    }

    /**
     * Called only for a non-null item that reports success; its answer also decides isValid.
     */
    protected abstract boolean shouldCache(EmptyCheckable re);

    protected abstract ItemResult loadPage(LoadType type, Object readParam);

    protected abstract void cachePage(LoadType type, Object readParam, EmptyCheckable re);

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public boolean hasCache() {
        return true;
    }

    @Override
    public boolean isValid(EmptyCheckable value) {
        return (value!=null && value.isSuccess() && shouldCache(value));
    }

    @Override
    public boolean hasNetwork() {
        return true;
    }
    
}
