/*
 * Runs a local repository query off the main thread for a NetworkTask and publishes the outcome on
 * the main thread. onPreExecute runs the pager first, and doInBackground calls fetch.
 * onPostExecute then passes the LoadResult to deliverResult. deliverResult updates the owner's
 * data, then its simple listener, then its full notifier, and last the completion callback.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

class FetchTask extends AsyncTask {
    final CompletionCallback callback;
    final Object data;
    final NetworkTask owner;

    FetchTask(NetworkTask networkTask, Object data, CompletionCallback completionCallback) {
        this.owner = networkTask;
        this.data = data;
        this.callback = completionCallback;
    }

    protected LoadResult fetch(Void... params) {
        LoadResult result = this.owner.repository.queryLocal(this.owner.source, this.data);
        // A null from queryLocal becomes an empty result with Unknown state, so deliverResult
        // never receives null.
        if (result == null) {
            return new LoadResult(null, LoadState.Unknown);
        }
        if (result.getData() != null) {
            ((Refreshable) result.getData()).refresh();
        }
        return result;
    }

    protected void deliverResult(LoadResult loadResult) {
        // Everything is skipped once the owner is finished, so a stopped load reaches no listener
        // and no callback.
        if (!this.owner.isFinished()) {
            this.owner.applyResult((Refreshable) loadResult.getData());
            if (this.owner.getListener() != null) {
                boolean hasData;
                ResultListener listener = this.owner.getListener();
                if (loadResult.getData() != null) {
                    hasData = true;
                } else {
                    hasData = false;
                }
                // While the repository reports a network, both listeners get Unknown instead of
                // the stored status.
                listener.onResult(hasData, this.owner.repository.hasNetwork() ? LoadState.Unknown : loadResult.getStatus());
            }
            this.owner.notifyResult(false, false, null, this.owner.repository.hasNetwork() ? LoadState.Unknown : loadResult.getStatus());
            if (this.callback != null) {
                this.callback.onComplete();
            }
            super.onPostExecute(loadResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.owner.getPager() != null) {
            this.owner.getPager().execute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetch((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((LoadResult) result);
    }
}
