/*
 * Loads a post by thread id and post id through TopicApi.getThreadByHot while a progress dialog is
 * shown. It then opens PostDetailActivity with the loaded post as the post extra. Any nonzero
 * result code gives an open-failed toast and opens nothing.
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

import java.io.Serializable;

final class OpenPostTask extends AsyncTask<Void, Void, ApiResult> {
    private ProgressDialog progressDialog;
    final Context context;
    final long threadId;
    final long postId;

    OpenPostTask(Context context, long threadId, long postId) {
        this.context = context;
        this.threadId = threadId;
        this.postId = postId;
    }

    protected ApiResult loadPost(Void... params) {
        return new TopicApi(this.context).getThreadByHot(this.threadId, this.postId);
    }

    protected void onLoadPostResult(ApiResult result) {
        this.progressDialog.dismiss();
        // Only code 0 opens the detail screen, and result.data must be Serializable or the cast
        // throws.
        if (result.code == 0) {
            Intent intent = new Intent(this.context, PostDetailActivity.class);
            intent.putExtra("post", (Serializable) result.data);
            this.context.startActivity(intent);
            return;
        }
        Toast.makeText(this.context, R.string.open_post_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return loadPost(voids);
    }

    @Override
    protected void onPostExecute(ApiResult response) {
        onLoadPostResult(response);
    }

    @Override
    protected void onPreExecute() {
        // context is used both to host this dialog and to start the activity, so it has to support
        // both.
        this.progressDialog = ProgressDialog.show(this.context, null, this.context.getString(R.string.opening_post));
    }
}
