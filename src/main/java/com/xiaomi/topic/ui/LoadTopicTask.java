/*
 * Fetches getHotStatus for one topic id in the background. On a zero result code it caches the
 * returned IdFilter under that id through IdFilter.put, then runs the optional callback on the UI
 * thread. Any other code leaves both the cache and the callback untouched.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.IdFilter;

public class LoadTopicTask extends AsyncTask<Void, Void, ApiResult> {

    private IdFilter loadedData;
    private final TopicApi topicStore;
    private final long topicId;
    private final Runnable onLoaded;

    /**
     * Without a callback, a successful load only fills the IdFilter cache.
     */
    public LoadTopicTask(Context context, long topicId) {
        this(context, topicId, null);
    }

    public LoadTopicTask(Context context, long topicId, Runnable onLoaded) {
        this.topicId = topicId;
        this.topicStore = new TopicApi(context);
        this.onLoaded = onLoaded;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiResult result;
        result = topicStore.getHotStatus(topicId);
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // A code of 0 is the only case this task treats as success, and only then is data cast to
        // IdFilter.
        if (result.code == 0) {
            loadedData = (IdFilter) result.data;
            IdFilter.put(topicId, loadedData);
            if (this.onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}
