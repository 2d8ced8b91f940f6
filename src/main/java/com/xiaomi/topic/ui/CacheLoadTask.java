/*
 * Reads the topic list stored under key -8L off the UI thread. Back on the UI thread, it either
 * shows that list and starts an update check, or, when the store holds nothing, falls back to a
 * network load from offset zero.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class CacheLoadTask extends AsyncTask<Void, Void, Void> {
    private List cachedTopics = null;
    final HotTopicView owner;

    CacheLoadTask(HotTopicView owner) {
        this.owner = owner;
    }

    protected Void loadFromCache(Void... params) {
        cachedTopics = DbAccessor
                .getTopicPosts(-8L);
        return null;
    }

    protected void handleCacheResult(Void result) {
        super.onPostExecute(result);
        // The owner set this flag before starting the cache read. Clearing it here lets the
        // loadTopics(0) call below actually start, because startLoadTask does nothing while the
        // flag is set.
        owner.loading = false;
        if (!cachedTopics.isEmpty()) {
            owner.loadingHint.setVisibility(View.GONE);
            owner.topics.addAll(cachedTopics);
            owner.adapter.notifyDataSetChanged();
            owner.checkForUpdates();
        } else {
            owner.loadTopics(0);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadFromCache(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleCacheResult(result);
    }
}
