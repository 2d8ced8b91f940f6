/*
 * Loads an item in the background for a RefreshLoader, then on the main thread either reports
 * failure or chains a NetworkTask that refreshes from that item. onPreExecute runs the pager, and
 * loadData builds the item through the owner. deliverResult then chooses the branch. The chained
 * task carries a ResultForwarder and a CompletionForwarder, so its results reach the holder's
 * listeners tagged with this task's item and state.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

class LoadTask extends AsyncTask {
    final CompletionCallback callback;
    final RefreshLoader holder;

    LoadTask(RefreshLoader refreshLoader, CompletionCallback completionCallback) {
        this.holder = refreshLoader;
        this.callback = completionCallback;
    }

    protected ItemResult loadData(Void... params) {
        ItemResult result = this.holder.owner.buildResult(this.holder.loadType, this.holder.param, this.holder.status);
        // A null from buildResult is turned into an empty result with Unknown state.
        return result == null ? new ItemResult(null, LoadState.Unknown) : result;
    }

    protected void deliverResult(ItemResult itemResult) {
        if (!this.holder.isFinished()) {
            EmptyCheckable item = itemResult.getItem();
            LoadState unknown;
            // Failure covers three cases: no item, an item that reports no success, or a
            // successful item the owner rejects as invalid. Only the last case keeps the loaded
            // status; the others report Unknown.
            if (item == null || !item.isSuccess() || !this.holder.owner.isValid(item)) {
                if (item == null || !item.isSuccess()) {
                    unknown = LoadState.Unknown;
                } else {
                    unknown = itemResult.getStatus();
                }
                if (this.holder.getListener() != null) {
                    this.holder.getListener().onResult(false, unknown);
                }
                this.holder.notifyResult(false, true, item, unknown);
            } else {
                // queue a follow-up task that starts from the loaded item
                LoadState status = itemResult.getStatus();
                RefreshLoader refreshLoader = this.holder;
                ResultListener source = new ResultForwarder(this, status);
                CompletionForwarder completionForwarder = new CompletionForwarder(this, item, status);
                NetworkTask refresher = new NetworkTask(this.holder.owner, this.holder.getDataSource(), this.holder.loadType, null, null, source, completionForwarder);
                refreshLoader.refresher = refresher;
                // The chained task gets this item through setResponse and null data. Its startLoad
                // therefore merges from the cursor and this item rather than using fixed data.
                this.holder.refresher.setResponse(item);
                this.holder.owner.requestQueue.enqueue(this.holder.refresher);
            }
            if (this.callback != null) {
                this.callback.onComplete();
            }
            super.onPostExecute(itemResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.holder.getPager() != null) {
            this.holder.getPager().execute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadData((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ItemResult) result);
    }
}
