/*
 * Passes each short result to an optional delegate, then stores the state in the sink DataSource
 * when the owner has a cache and the state is not Unknown. Unlike ConditionalForwarder, it ignores
 * network availability.
 */
package com.xiaomi.channel.common.listing.data;

class NotifyingListener implements ResultListener {
    final BaseDataSource owner;
    final ResultListener delegate;
    final DataSource sink;

    NotifyingListener(BaseDataSource baseDataSource, ResultListener resultListener, DataSource dataSource) {
        owner = baseDataSource;
        delegate = resultListener;
        sink = dataSource;
    }

    @Override
    public void onResult(boolean flag, LoadState loadState)
    {
        if(delegate != null)
            delegate.onResult(flag, loadState);
        if(owner.hasCache() && loadState != LoadState.Unknown)
            sink.setState(loadState);
    }
}
