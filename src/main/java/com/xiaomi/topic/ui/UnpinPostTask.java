/*
 * Unpins a post through the bar navigator on a background thread while a progress dialog is shown.
 * onPreExecute opens the dialog and doInBackground sends removeThreadFlag for the given post.
 * onPostExecute then closes the dialog and reports the outcome as a toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

class UnpinPostTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;
    final Topic post;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, which AsyncTask runs in that order.
     */
    private ProgressDialog progressDialog;

    UnpinPostTask(PostDetailActivity activity, Topic post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.barNavigator.removeThreadFlag(post);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        progressDialog.dismiss();
        // Code 0 is success: operation code 102 is appended and activity.post is unmarked.
        // Otherwise, when hasServerError is true, the server's message is shown, and in any other
        // case the generic failure string is shown.
        if (result.code == 0) {
            activity.appendOperationCode(102);
            activity.post.setMarked(false);
            Toast.makeText(activity.appContext, R.string.unpin_post_succeed,
                    Toast.LENGTH_SHORT).show();
        } else if (result.hasServerError()) {
            Toast.makeText(activity.appContext, result.message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.appContext, R.string.unpin_post_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built on the activity's appContext and has no title.
        progressDialog = ProgressDialog.show(activity.appContext, null,
                activity.getString(R.string.unpining_post));
    }
}
