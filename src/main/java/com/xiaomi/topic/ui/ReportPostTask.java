/*
 * Reports a post's content with a reason through the bar navigator on a background thread. A
 * progress dialog is shown from onPreExecute until onPostExecute, which reports the result as a
 * toast. The third argument to reportThreadContent is null here.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

class ReportPostTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;
    final Topic post;
    private ProgressDialog progressDialog;
    /**
     * Passed unchanged to reportThreadContent.
     */
    final String reason;

    ReportPostTask(PostDetailActivity activity, Topic post, String reason) {
        this.activity = activity;
        this.post = post;
        this.reason = reason;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.barNavigator.reportThreadContent(post, reason, null);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Dismissed before any branch, so the dialog closes on success, server error and other
        // failures alike.
        progressDialog.dismiss();
        // Code 0 shows the success string. When hasServerError is true, the server's own message
        // is shown, and anything else shows the generic failure string.
        if (result.code == 0) {
            Toast.makeText(activity.appContext, R.string.report_post_succeed, Toast.LENGTH_SHORT)
                    .show();
        } else if (result.hasServerError()) {
            Toast.makeText(activity.appContext, result.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.appContext, R.string.report_post_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built on the activity's appContext and has no title.
        progressDialog = ProgressDialog.show(activity.appContext, null,
                activity.getString(R.string.reporting_post));
    }
}
