/*
 * Passes each short result to an optional delegate. It then copies the state into the sink
 * DataSource only when the owner reports no network and the state is not Unknown, so Unknown never
 * overwrites a stored state.
 */
package com.xiaomi.channel.common.listing.data;

class ConditionalForwarder implements ResultListener {
    final BaseDataSource owner;
    final ResultListener delegate;
    final DataSource sink;

    ConditionalForwarder(BaseDataSource baseDataSource, ResultListener resultListener, DataSource dataSource) {
        owner = baseDataSource;
        delegate = resultListener;
        sink = dataSource;
    }

    @Override
    public void onResult(boolean flag, LoadState loadState)
    {
        if(delegate != null)
            delegate.onResult(flag, loadState);
        if(!owner.hasNetwork() && loadState != LoadState.Unknown)
            sink.setState(loadState);
    }
}
