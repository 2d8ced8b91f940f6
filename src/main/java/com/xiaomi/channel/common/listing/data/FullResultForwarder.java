/*
 * Adapter that relays a full load result to an optional listener and then copies its LoadState
 * onto a DataSource.
 */
package com.xiaomi.channel.common.listing.data;

/**
 * Full-result form of NotifyingListener. The delegate, if set, hears the result first. The sink
 * takes the state only when the owner has a cache and the state is not Unknown.
 */
class FullResultForwarder implements FullResultListener {
    /**
     * Its hasCache answer decides whether the sink sees the state at all.
     */
    final BaseDataSource owner;
    final FullResultListener delegate;
    /**
     * Receives only the state; the two flags and the EmptyCheckable go to the delegate alone.
     */
    final DataSource sink;

    FullResultForwarder(BaseDataSource baseDataSource, FullResultListener fullresultlistener, DataSource dataSource) {
        owner = baseDataSource;
        delegate = fullresultlistener;
        sink = dataSource;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable emptycheckable, LoadState loadState)
    {
        if(delegate != null)
            delegate.onResult(flag, flag1, emptycheckable, loadState);
        // The sink update does not depend on the delegate, so it still happens when delegate is
        // null.
        if(owner.hasCache() && loadState != LoadState.Unknown)
            sink.setState(loadState);
    }
}
