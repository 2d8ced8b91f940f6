/*
 * Writes one changed topic through the loader's data source with updateItem on a background
 * thread, then calls the optional callback's onComplete on the UI thread.
 */
package com.xiaomi.topic.data;

import android.os.AsyncTask;

import com.xiaomi.topic.ui.TopicTabActionCallback;

class SaveItemTask extends AsyncTask<Void, Void, Void> {

    final TopicDataLoader loader;
    final Topic item;
    final TopicTabActionCallback callback;

    SaveItemTask(TopicDataLoader loader, Topic item, TopicTabActionCallback callback) {
        this.loader = loader;
        this.item = item;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        loader.getDataSource().updateItem(item);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // With a null callback, completion goes unreported.
        if (callback != null) {
            callback.onComplete();
        }
    }

}
