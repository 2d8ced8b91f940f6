/*
 * Runs a topic removal off the main thread. doInBackground removes the topic through the store's
 * addListener, and onPostExecute then calls the caller's callback if one was given.
 */
package com.xiaomi.topic.data;

import android.os.AsyncTask;

import com.xiaomi.topic.ui.TopicTabActionCallback;

class RemoveTopicTask extends AsyncTask<Void, Void, Void> {
    final TopicListSource owner;
    final Topic topic;
    final TopicTabActionCallback callback;

    RemoveTopicTask(TopicListSource owner, Topic topic, TopicTabActionCallback callback) {
        this.owner = owner;
        this.topic = topic;
        this.callback = callback;
    } 

    protected Void doRemove(Void... params) {
        owner.getStore().addListener(topic);
        return null;
    }

    protected void finishRemove(Void param) {
        // AsyncTask delivers onPostExecute on the main thread, so onComplete runs there.
        super.onPostExecute(param); 
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doRemove(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        finishRemove(param);
    }
}
