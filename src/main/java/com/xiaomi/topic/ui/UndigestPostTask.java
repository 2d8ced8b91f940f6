/*
 * Removes the digest mark: it calls TopicApi.unmarkThread with the post's hot id and topic id in
 * the background under a progress dialog. On code 0 it appends operation code 104, clears the
 * post's locked flag and toasts success. Otherwise it toasts the server message or a generic
 * undigest-failed string.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

class UndigestPostTask extends AsyncTask<Void, Void, ApiResult> {
    ProgressDialog dialog;
    final PostDetailActivity activity;

    UndigestPostTask(PostDetailActivity activity) {
        this.activity = activity;
    }

    protected ApiResult undigestPost(Void... params) {
        return new TopicApi(this.activity).unmarkThread(this.activity.post.hotId, this.activity.post.topicId);
    }

    protected void onUndigestResult(ApiResult result) {
        super.onPostExecute(result);
        this.dialog.dismiss();
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity.appContext, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.appContext, R.string.undigest_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Code 104 is appended only on success, so a failed call records nothing.
            this.activity.appendOperationCode(104);
            this.activity.post.setLocked(false);
            Toast.makeText(this.activity.appContext, R.string.undigest_succeed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return undigestPost(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onUndigestResult(result);
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new ProgressDialog(this.activity.appContext);
        this.dialog.setMessage(this.activity.getString(R.string.undigesting));
        // Cancelling only hides the dialog: the request keeps running and its result is still
        // applied.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }
}
