/*
 * Base task for TopicFloatInputActivity that shows a modal progress dialog with the creating_post
 * text before the work starts and dismisses it when the result arrives. Subclasses supply the
 * background work. Any override of onPostResult must call super, or the dialog stays open.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

abstract class ProgressAsyncTask extends AsyncTask {
    final TopicFloatInputActivity activity;
    private ProgressDialog progressDialog;

    ProgressAsyncTask(TopicFloatInputActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onPostResult((ApiResult) result);
    }

    protected void onPostResult(ApiResult result) {
        this.progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity.context, null, this.activity.getString(R.string.creating_post));
    }
}
