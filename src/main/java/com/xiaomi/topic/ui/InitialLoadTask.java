/*
 * Reads the cached hot-song posts stored under -3 on a background thread. Then, on the UI thread,
 * it either shows them and checks for updates or, if none are cached, asks for the first network
 * page.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class InitialLoadTask extends AsyncTask<Void, Void, Void> {
    private List<Fan> topics = null;
    final HotSongsController owner;

    InitialLoadTask(HotSongsController owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.topics = DbAccessor.getTopicPosts(-3L);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Must clear loading before loadMore, since loadData ignores calls while it is true.
        this.owner.loading = false;
        if (this.topics.isEmpty()) {
            HotSongsController.loadMore(this.owner, 0L);
            return;
        }
        this.owner.loadingView.setVisibility(View.GONE);
        this.owner.songs.addAll(this.topics);
        this.owner.rebuildPosts();
        this.owner.adapter.notifyDataSetChanged();
        this.owner.checkUpdates();
    }
}
