/*
 * Background task that calls TopicApi.notifyThreadViewed for its post on the worker thread, with a
 * new TopicApi per run. It returns nothing and does no UI-thread work afterwards.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

public class ListenPostCountUpdateTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final Topic post;

    public ListenPostCountUpdateTask(Context context1, Topic post1) {
        context = context1;
        post = post1;
    }

    protected Void updateListenCount(Void avoid[]) {
        (new TopicApi(context)).notifyThreadViewed(post);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateListenCount(params);
    }
}
