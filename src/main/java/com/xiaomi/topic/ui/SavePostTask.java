/*
 * Background task that passes one post to DbAccessor.removePost, keeping that database call off
 * the UI thread. It has no pre- or post-execute step, so nothing is reported back to the activity.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.Topic;

/**
 * Async task that hands a single post to the database accessor.
 */
class SavePostTask extends AsyncTask {
    final Topic post;
    final PostListActivity activity;

    SavePostTask(PostListActivity postListActivity, Topic topic) {
        activity = postListActivity;
        post = topic;
    }

    protected Void savePost(Void... avoid) {
        DbAccessor.removePost(post);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return savePost((Void[]) aobj);
    }
}
