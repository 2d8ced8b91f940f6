/*
 * Background task that calls TopicApi.notifyCommentViewed with the stored post and owner ids,
 * creating a new TopicApi on the worker thread. It has no result and does no UI-thread work
 * afterwards.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.TopicApi;

public class LikeStateUpdateTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final long ownerId;
    private final long postId;

    public LikeStateUpdateTask(Context context1, long l, long l1) {
        context = context1;
        postId = l;
        ownerId = l1;
    }

    protected Void submitLike(Void avoid[]) {
        (new TopicApi(context)).notifyCommentViewed(postId, ownerId);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return submitLike(params);
    }
}
