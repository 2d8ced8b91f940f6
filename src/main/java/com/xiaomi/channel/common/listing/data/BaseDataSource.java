/*
 * Routes every list request to one of two loader queues and leaves reading, merging and result
 * building to subclasses. Network refreshes and fetch-newest requests go to refreshQueue when
 * hasNetwork() is true; otherwise they fall back to a local reload. Local reloads, load-more and
 * first-batch loads always go to requestQueue. Each loader gets this source as its owner, so it
 * can call back into the abstract hooks. release() cancels both queues once.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

public abstract class BaseDataSource implements DataLoader {
    private Context context;
    private boolean released;
    LoaderQueue requestQueue;
    LoaderQueue refreshQueue;
    
    public abstract Object readCache(Refreshable d);
    public abstract boolean hasCache();

    public abstract Object readNewest(Refreshable d);
    public abstract Object defaultValue();

    public abstract Object readLocal(Refreshable d);
    public abstract Object mergeData(Object d1, Object d2);

    public abstract Object readRefresh(Refreshable d);
    public abstract Object mergeResult(LoadType type, Refreshable d, EmptyCheckable r);

    public abstract ItemResult buildResult(LoadType type, Object key, LoadState state);
    public abstract LoadResult queryLocal(LoadType type, Object k);
    public abstract boolean isValid(EmptyCheckable r);

    public BaseDataSource(Context context) {
        // Only the application context is kept, so the source's lifetime is not tied to whatever
        // context the caller passed in.
        this.context = context.getApplicationContext();
        // Both queues are created here, so any load method can be called as soon as the
        // constructor returns.
        this.requestQueue = new LoaderQueue(this);
        this.refreshQueue = new LoaderQueue(this);
    }

    @Override
    public final void load(DataSource source, Task task, ResultListener listener) {
        // A plain load is a local reload with a null key and no full-result listener.
        fetchWith(source, null, task, listener);
    }

    public final void fetchWith(DataSource source, Object key, Task task, ResultListener listener) {
        reloadFromLocal(source, key, task, listener, null);
    }

    public void release() {
        // The released flag makes release idempotent: a second call cancels nothing.
        if (!released) {
            released = true;
            refreshQueue.cancelAll();
            requestQueue.cancelAll();
        }
    }

    public boolean hasPendingRequests() {
        // Only refreshQueue is checked. It returns true as soon as one queued loader has not
        // started; loaders on requestQueue are not counted.
        for (int i = 0; i < refreshQueue.loaders.size(); ++i) {
            AbstractLoader l = (AbstractLoader)refreshQueue.loaders.get(i);
            if (!l.isStarted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void reload(DataSource source, Task task, ResultListener listener, FullResultListener fullListener) {
        if (hasNetwork()) {
            // The refresh loader is seeded with readCache of the current data and the source's
            // state, and the full listener is wrapped in a CursorResultFilter.
            RefreshLoader loader = new RefreshLoader(this, source, LoadType.Refresh, readCache((Refreshable)source.getData()),
                    source.getState(), task, listener, new CursorResultFilter(this, source, fullListener));
            refreshQueue.enqueue(loader);
        } else {
            reloadFromLocal(source, null, task, listener, fullListener);
        }
    }

    @Override
    public final void loadNext(DataSource source, Task task, ResultListener listener, FullResultListener fullListener) {
        if (hasNetwork()) {
            // Unlike reload, this seeds the loader with readLocal and wraps the full listener in
            // the negated filter.
            RefreshLoader loader = new RefreshLoader(this, source, LoadType.FetchNewest, readLocal((Refreshable)source.getData()),
                    source.getState(), task, listener, new CursorResultFilterNegated(this, source, fullListener));
            refreshQueue.enqueue(loader);
        } else {
            reloadFromLocal(source, null, task, listener, fullListener);
        }
    }

    private void reloadFromLocal(DataSource source, Object key, Task task, ResultListener listener, FullResultListener fullListener) {
        // The key is passed through unchanged, and the result listener is wrapped in a
        // ConditionalForwarder bound to the same source.
        NetworkTask loader = new NetworkTask(this, source, LoadType.ReloadFromLocal, key, task, new ConditionalForwarder(this, listener, source), fullListener);
        requestQueue.enqueue(loader);
    }

    @Override
    public final void loadMore(DataSource source, Task task, ResultListener listener, FullResultListener fullListener) {
        // Load-more never checks hasNetwork(); it is always queued on requestQueue.
        MoreBatchLoader loader = new MoreBatchLoader(this, source, task, listener, new FullResultForwarder(this, fullListener, source));
        requestQueue.enqueue(loader);
    }

    @Override
    public final void refresh(DataSource source, Task task, ResultListener listener, FullResultListener fullListener) {
        FirstBatchLoader loader = new FirstBatchLoader(this, source, task, new NotifyingListener(this, listener, source),
                new FullResultForwarder(this, fullListener, source));
        requestQueue.enqueue(loader);
    }

    public final Context getContext() {
        return context;
    }

    /**
     * By default the fallback data is the same as readCache; subclasses may override it.
     */
    public Object readFallback(Refreshable d) {
        return readCache(d);
    }

    public abstract boolean hasNetwork();
    public abstract boolean canLoadMore();
}
