/*
 * Fills the hot images list from the local database before anything is fetched. The owner's
 * loading flag is cleared once the cache result arrives, whichever path follows. The owner's image
 * list is rebuilt and laid out from position 0 only when the cache had posts.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class HotImagesCacheLoadTask extends AsyncTask<Void, Void, Void> {
    private List<Fan> topics = null;
    final HotImagesController owner;

    HotImagesCacheLoadTask(HotImagesController owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Reads the cached posts on a background thread; onPostExecute uses them on the UI thread.
        this.topics = DbAccessor.getTopicPosts(-4L);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.owner.loading = false;
        // An empty cache falls back to a load from time 0; otherwise the cached posts are shown,
        // then checked for newer ones.
        if (this.topics.isEmpty()) {
            this.owner.loadMore(0L);
            return;
        }
        this.owner.loadingHintContainer.setVisibility(View.GONE);
        this.owner.items.addAll(this.topics);
        this.owner.rebuildImageList();
        this.owner.layoutImages(0);
        this.owner.checkForUpdates();
    }
}
