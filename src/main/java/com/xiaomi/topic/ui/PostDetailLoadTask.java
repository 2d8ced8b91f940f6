/*
 * Fetches one post by post and thread id while a progress dialog is shown, then opens
 * PostDetailActivity with the loaded topic. onPreExecute shows the dialog and doInBackground calls
 * TopicApi.getThreadByHot. onPostExecute dismisses the dialog before handling the result, so the
 * dialog closes whatever the outcome. A failure ends in a toast: the server's message for server
 * errors, otherwise a generic refresh-failed text.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

import java.io.Serializable;

final class PostDetailLoadTask extends AsyncTask<Void, Void, ApiResult<Topic>> {
    final Activity host;
    final long postId;
    private ProgressDialog progressDialog;
    final long threadId;

    PostDetailLoadTask(Activity activity, long postId, long threadId) {
        super();
        host = activity;
        this.postId = postId;
        this.threadId = threadId;
    }

    @Override
    protected ApiResult<Topic> doInBackground(Void... params) {
        return loadPost(params);
    }

    @Override
    protected void onPostExecute(ApiResult<Topic> apiResult) {
        showPost(apiResult);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(host, null, host.getString(R.string.refreshing_post));
    }

    protected ApiResult<Topic> loadPost(Void ... arrvoid) {
        return new TopicApi(host).getThreadByHot(postId, threadId);
    }

    protected void showPost(ApiResult<Topic> apiResult) {
        progressDialog.dismiss();
        if (apiResult.code == 0) {
            Intent intent = new Intent(host, PostDetailActivity.class);
            // is_from_bar is false for this entry path. The topic travels as a Serializable extra,
            // so Topic must implement Serializable or the cast throws.
            intent.putExtra("is_from_bar", false);
            intent.putExtra("post", (Serializable)apiResult.data);
            host.startActivity(intent);
            return;
        }
        if (apiResult.hasServerError()) {
            // Server errors show the server's own message.
            Toast.makeText(host, apiResult.message, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(host, host.getString(R.string.refresh_post_failed), Toast.LENGTH_SHORT).show();
    }
}
