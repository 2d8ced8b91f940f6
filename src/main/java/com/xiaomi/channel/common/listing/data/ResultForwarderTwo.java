package com.xiaomi.channel.common.listing.data;

/**
 * Behaves like FullResultForwarder. The delegate is told first. A known state reaches the sink only
 * when the owner has a cache, so Unknown never overwrites it.
 */
class ResultForwarderTwo implements FullResultListener {
    final BaseDataSource owner;
    final FullResultListener delegate;
    final DataSource sink;

    ResultForwarderTwo(BaseDataSource baseDataSource, FullResultListener fullresultlistener, DataSource dataSource) {
        owner = baseDataSource;
        delegate = fullresultlistener;
        sink = dataSource;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable emptycheckable, LoadState loadState)
    {
        if(delegate != null)
            delegate.onResult(flag, flag1, emptycheckable, loadState);
        if(owner.hasCache() && loadState != LoadState.Unknown)
            sink.setState(loadState);
    }
}
