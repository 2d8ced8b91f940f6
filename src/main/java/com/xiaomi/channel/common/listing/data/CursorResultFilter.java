/*
 * Full result listener that decides which state to forward. The source's stored state wins unless
 * it is Unknown, or it is NoMore while the source data is not refreshing and the owner accepts the
 * item. Example: stored NoMore, isRefreshing false, isValid true and incoming HaveMore forwards
 * HaveMore. A forwarded state other than Unknown is written back when the owner has a cache.
 */
package com.xiaomi.channel.common.listing.data;

class CursorResultFilter implements FullResultListener {
    final BaseDataSource owner;
    final DataSource source;
    final FullResultListener delegate;

    CursorResultFilter(BaseDataSource baseDataSource, DataSource dataSource, FullResultListener fullResultListener) {
        owner = baseDataSource;
        source = dataSource;
        delegate = fullResultListener;
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable item, LoadState state) {
        LoadState state1 = source.getState();
        // In the NoMore branch the source data must be a non-null Refreshable, or the cast and the
        // call throw.
        if ((source.getState() == LoadState.Unknown) || ((source.getState() == LoadState.NoMore) && !((Refreshable)source.getData()).isRefreshing() && owner.isValid(item)))
            state1 = state;
        if (delegate != null)
            delegate.onResult(flag, flag1, item, state1);
        if (owner.hasCache() && state1 != LoadState.Unknown)
            source.setState(state1);
    }
}
