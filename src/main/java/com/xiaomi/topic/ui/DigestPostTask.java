/*
 * Marks the current post through TopicApi.getThreadUpdates using its hot id and topic id, with a
 * progress dialog up while the call runs. doInBackground passes its result through onPostExecute
 * to onDigestResult. Success sets the post locked and toasts; failure toasts the server message or
 * a generic digest-failed string.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

class DigestPostTask extends AsyncTask<Void, Void, ApiResult> {
    ProgressDialog dialog;
    final PostDetailActivity activity;

    DigestPostTask(PostDetailActivity activity) {
        this.activity = activity;
    }

    protected ApiResult digestPost(Void... params) {
        return new TopicApi(this.activity).getThreadUpdates(this.activity.post.hotId, this.activity.post.topicId);
    }

    protected void onDigestResult(ApiResult result) {
        super.onPostExecute(result);
        this.dialog.dismiss();
        // Only code 0 changes the local post, so a failed call leaves its locked flag as it was.
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity.appContext, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.appContext, R.string.digest_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            this.activity.post.setLocked(true);
            Toast.makeText(this.activity.appContext, R.string.digest_succeed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return digestPost(voids);
    }

    @Override
    protected void onPostExecute(ApiResult response) {
        onDigestResult(response);
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new ProgressDialog(this.activity.appContext);
        this.dialog.setMessage(this.activity.getString(R.string.digesting));
        // Cancelable with the back key but not by touching outside. Cancelling only hides the
        // dialog: the request still runs and its result is still applied.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }
}
