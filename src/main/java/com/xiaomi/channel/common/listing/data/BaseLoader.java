/*
 * Adapts the generic BaseDataSource hooks to a local-only loader. Each hook either forwards to a
 * typed method that a subclass may override or returns a fixed default. There is no network and no
 * paging. Cache, newest and full reads all return null unless a subclass overrides the query
 * methods. The one required piece is buildItem, which mergeResult reaches through loadWithHandler.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

public abstract class BaseLoader extends BaseDataSource {

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public ItemResult buildResult(LoadType type, Object array, LoadState status) {
        // Casting to Void succeeds only for null, so a non-null array here throws
        // ClassCastException; the same holds for mergeData.
        return loadDefault(type, (Void) array, status);
    }

    public ItemResult loadDefault(LoadType type, Void array, LoadState status) {
        return null;
    }

    @Override
    public Object readLocal(Refreshable refreshable) {
        return queryAll(refreshable);
    }

    @Override
    public Object mergeResult(LoadType type, Refreshable refreshable, EmptyCheckable response) {
        // The response is cast to ServiceResponse, so mergeResult must only receive that type.
        return loadWithHandler(type, refreshable, (ServiceResponse) response);
    }

    public Object loadWithHandler(LoadType type, Refreshable refreshable, ServiceResponse response) {
        return buildItem(refreshable);
    }

    @Override
    public Object mergeData(Object oldData, Object newData) {
        return mergeResults((Void) oldData, (Void) newData);
    }

    public Void mergeResults(Void oldData, Void newData) {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    public boolean acceptsResponse(ServiceResponse response) {
        return false;
    }

    @Override
    public Object readCache(Refreshable refreshable) {
        return queryLast(refreshable);
    }

    @Override
    public boolean isValid(EmptyCheckable response) {
        return acceptsResponse((ServiceResponse) response);
    }

    @Override
    public Object readNewest(Refreshable refreshable) {
        return queryFirst(refreshable);
    }

    /**
     * Supplies the result of mergeResult for every subclass that keeps loadWithHandler as it is.
     */
    protected abstract Object buildItem(Refreshable item);

    @Override
    public boolean hasNetwork() {
        return false;
    }

    public Void queryFirst(Refreshable refreshable) {
        return null;
    }

    public Void queryLast(Refreshable refreshable) {
        return null;
    }

    public Void queryAll(Refreshable refreshable) {
        return null;
    }

}
