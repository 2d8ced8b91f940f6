/*
 * Pins a post through the bar navigator on a background thread while a progress dialog is shown.
 * onPreExecute opens the dialog on the UI thread and doInBackground sends addThreadFlag for the
 * given post. onPostExecute then closes the dialog and reports the outcome as a toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

class PinPostTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;
    final Topic post;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, which AsyncTask runs in that order.
     */
    private ProgressDialog progressDialog;

    PinPostTask(PostDetailActivity activity, Topic post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.barNavigator.addThreadFlag(this.post);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        progressDialog.dismiss();
        // Code 0 is success: operation code 101 is appended and activity.post is marked.
        // Otherwise, when hasServerError is true, the server's message is shown, and in any other
        // case the generic failure string is shown.
        if (result.code == 0) {
            activity.appendOperationCode(101);
            activity.post.setMarked(true);
            Toast.makeText(activity.appContext, R.string.pin_post_succeed,
                    Toast.LENGTH_SHORT).show();
        } else if (result.hasServerError()) {
            Toast.makeText(activity.appContext, result.message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.appContext, R.string.pin_post_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity.appContext, null,
                activity.getString(R.string.pining_post));
    }
}
