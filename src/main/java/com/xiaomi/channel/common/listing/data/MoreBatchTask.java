/*
 * Asynchronous load of a further batch: onPreExecute runs the pager, the background step queries
 * local storage with LoadMoreBatch, and the UI-thread step applies the data. When the owner can
 * load more, a RefreshLoader is queued first, seeded by merging values read from the old and the
 * new data, and its result returns through MoreBatchResultCallback. Otherwise the local status is
 * reported as the final result. The completion then fires so the batch queue can move on.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

class MoreBatchTask extends AsyncTask {
    final MoreBatchLoader loader;
    final CompletionCallback completion;
    final Object param;

    MoreBatchTask(MoreBatchLoader loaderB, Object obj, CompletionCallback completionCallback) {
        loader = loaderB;
        param = obj;
        completion = completionCallback;
    }

    protected LoadResult loadInBackground(Void avoidvoid[]) {
        LoadResult result = loader.owner3.queryLocal(LoadType.LoadMoreBatch, param);
        // A null query result becomes empty data with an Unknown state.
        if (result == null)
            result = new LoadResult(null, LoadState.Unknown);
        else if (result.getData() != null)
            ((Refreshable) result.getData()).refresh();
        return result;
    }

    protected void deliverResult(LoadResult loadResult) {
        if (loader.isFinished()) {
            return;
        }
        // This block must stay before applyResult, because getCursor still returns the previously
        // shown data here while loadResult holds the new batch, and both are merged into the
        // refresh parameter.
        if (loader.owner3.canLoadMore()) {
            LoadState loadState1 = loadResult.getStatus();
            Object obj = loader.owner3.readFallback(loader.getCursor());
            Object obj1 = loader.owner3.readFallback((Refreshable) loadResult.getData());
            Object obj2 = loader.owner3.mergeData(obj, obj1);
            loader.refresher = new RefreshLoader/*刷新*/(loader.owner3, loader.getDataSource(), LoadType.LoadMoreBatch, obj2, loadState1, null, null, new MoreBatchResultCallback/*更多结果回调*/(this));
            loader.owner3.refreshQueue.enqueue(loader.refresher);
        }
        loader.applyResult((Refreshable) loadResult.getData());
        if (loader.getListener() != null) {
            loader.getListener().onResult(loadResult.getData() != null, loadResult.getStatus());
        }
        // Mirrors the check above: without load-more support, the local status is reported as the
        // final result.
        if (!loader.owner3.canLoadMore()) {
            loader.notifyResult(false, false, null, loadResult.getStatus());
        }
        if (completion != null)
            completion.onComplete();
        super.onPostExecute(loadResult);
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadInBackground((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((LoadResult) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loader.getPager() != null)
            loader.getPager().execute();
    }
}
