/*
 * Asynchronous first-batch load: onPreExecute runs the pager, the background step queries local
 * storage, and the UI-thread step applies the data and decides whether a network refresh follows.
 * With network, a RefreshLoader seeded from the newest local entry is queued on the owner's
 * refresh queue, and its result comes back through FirstBatchResultCallback. Without network, the
 * local status is reported as the final result. The completion fires in both cases, so the
 * first-batch queue moves on without waiting for the refresh.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

class FirstBatchTask extends AsyncTask {
    final FirstBatchLoader loader;
    final CompletionCallback completion;
    final Object param;

    FirstBatchTask(FirstBatchLoader loaderB, Object obj, CompletionCallback completionCallback) {
        loader = loaderB;
        param = obj;
        completion = completionCallback;
    }

    protected LoadResult loadInBackground(Void avoidvoid[]) {
        LoadResult result = loader.owner2.queryLocal(LoadType.LoadFirstBatch, param);
        // A null query result becomes empty data with an Unknown state, so deliverResult never
        // receives null.
        if (result == null)
            result = new LoadResult(null, LoadState.Unknown);
        else if (result.getData() != null)
            ((Refreshable) result.getData()).refresh();
        return result;
    }

    protected void deliverResult(LoadResult loadResult) {
        // Drops the result if the loader was cancelled while the query ran.
        if (loader.isFinished()) {
            return;
        }
        loader.applyResult((Refreshable) loadResult.getData());
        if (loader.getListener() != null) {
            loader.getListener().onResult(loadResult.getData() != null, loadResult.getStatus());
        }
        if (loader.owner2.hasNetwork()) {
            LoadState loadState1 = loadResult.getStatus();
            // readNewest reads the cursor after applyResult, so it sees the freshly loaded local
            // data.
            loader.refresher = new RefreshLoader(loader.owner2, loader.getDataSource(), LoadType.LoadFirstBatch, loader.owner2.readNewest(loader.getCursor()), loadState1, null, null, new FirstBatchResultCallback(this, loadState1));
            loader.owner2.refreshQueue.enqueue(loader.refresher);
        } else {
            loader.notifyResult(false, false, null, loadResult.getStatus());
        }
        if (completion != null) {
            completion.onComplete();
        }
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
