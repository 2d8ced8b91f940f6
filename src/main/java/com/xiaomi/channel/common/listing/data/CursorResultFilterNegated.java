/*
 * Same state choice as CursorResultFilter, except that a stored NoMore yields to the incoming
 * state only while the source data is refreshing and the owner accepts the item. Example: stored
 * NoMore, isRefreshing true, isValid true and incoming HaveMore forwards HaveMore; with
 * isRefreshing false it forwards NoMore.
 */
package com.xiaomi.channel.common.listing.data;

class CursorResultFilterNegated implements FullResultListener {
    final BaseDataSource owner;
    final DataSource source;
    final FullResultListener delegate;

    CursorResultFilterNegated(BaseDataSource baseDataSource, DataSource dataSource, FullResultListener fullResultListener) {
        owner = baseDataSource;
        source = dataSource;
        delegate = fullResultListener;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable item, LoadState state) {
        LoadState state1 = source.getState();
        if ((source.getState() == LoadState.Unknown) || ((source.getState() == LoadState.NoMore) && ((Refreshable)source.getData()).isRefreshing() && owner.isValid(item)))
            state1 = state;
        if (delegate != null)
            delegate.onResult(flag, flag1, item, state1);
        // Writes back only when the owner has a cache, and never stores Unknown.
        if (owner.hasCache() && state1 != LoadState.Unknown)
            source.setState(state1);
    }
}
