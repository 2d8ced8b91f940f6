/*
 * Fetches one topic's details in the background while a progress dialog is shown, then opens the
 * post list for it. onPreExecute creates the dialog, doInBackground calls getHotDetail, and
 * onPostExecute dismisses the dialog and either shows an error toast or caches the topic and
 * starts PostListActivity. AsyncTask runs these steps in that order, which showTopicResult relies
 * on for progressDialog to be set.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicInfo;

import java.io.Serializable;

/**
 * Task to fetch a topic's details and open its post list.
 */
final class OpenTopicTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final TopicApi topicLoader;
    final Context context;
    final long topicId;

    OpenTopicTask(Context context, TopicApi topicLoader, long topicId) {
        this.context = context;
        this.topicLoader = topicLoader;
        this.topicId = topicId;
    }

    /**
     * Runs on the background thread; the API result is passed through unchanged.
     */
    protected ApiResult loadTopic(Void... avoid) {
        ApiResult apiresult = topicLoader.getHotDetail(topicId);
        return apiresult;
    }

    protected void showTopicResult(ApiResult apiresult) {
        progressDialog.dismiss();
        // A server-supplied message is shown for a long time when present; otherwise a short
        // generic failure toast is shown.
        if (apiresult.code != 0) {
            if (apiresult.hasServerError()) {
                Toast.makeText(context,
                        apiresult.message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context,
                        R.string.open_topic_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The topic is cached before the activity starts, and it is also passed as the "topic"
            // extra, so apiresult.data must be a TopicInfo that is Serializable.
            TopicCache.putTopic((TopicInfo) apiresult.data);
            Intent intent = new Intent(context, PostListActivity.class);
            intent.putExtra("topic", (Serializable) apiresult.data);
            context.startActivity(intent);
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return loadTopic((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showTopicResult((ApiResult) obj);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null,
                context.getString(R.string.opening_topic));
    }

}
